/*
 * Builds an alert dialog that shares either a connection or a location through calendar, email or
 * SMS export. All setup happens in init, where settings decide which buttons appear. In
 * query-export mode the user first picks connection or meeting point, which hides that choice and
 * reveals the export buttons; otherwise the buttons appear at once. Each export button calls
 * share, which routes to the connection or location handler and then dismisses the dialog.
 */
package talnolor

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import de.talnolor.data.Location
import de.talnolor.spf.R
import de.talnolor.utils.AppUtils
import de.talnolor.utils.ViewUtils

class ShareDialog(
    val context: Context,
    val query: Connection?,
    val location: Location,
    val locationDescriptor: TalnolorDateTime
) {
    val settings: AppSettings = AppSettings.getInstance()
    /**
     * Query-export mode needs a connection and the EXPORT_DIALOG_LOCATION setting; it makes the
     * dialog ask for connection or meeting point first.
     */
    val isQueryExport = query != null && settings.getBoolean("EXPORT_DIALOG_LOCATION", false)
    val exportWithTime = settings.getBoolean("EXPORT_LOCATION_WITH_TIME_DIALOG", true)
    var dialog: AlertDialog? = null

    init {
        // The title is chosen by priority: query export, then connection, then location; for
        // example, a connection with the setting off gets the connection title.
        val title = if (isQueryExport) {
            R.string.haf_share_query
        } else if (query != null) {
            R.string.haf_share_connection
        } else {
            R.string.haf_share_location
        }

        val builder = AlertDialog.Builder(context)
        builder.setTitle(title)

        val shareDialogView = LayoutInflater.from(context).inflate(de.talnolor.android.R.layout.haf_share_dialog, null) as ViewGroup
        val buttonCalendar = shareDialogView.findViewById<Button>(R.id.button_calendar)
        val buttonEmail = shareDialogView.findViewById<Button>(R.id.button_email)
        val buttonSms = shareDialogView.findViewById<Button>(R.id.button_sms)
        val textConnection = shareDialogView.findViewById<TextView>(de.talnolor.android.R.id.text_share_connection)
        val textMeetingPoint = shareDialogView.findViewById<TextView>(de.talnolor.android.R.id.text_share_meeting_point)

        // Starts as connection sharing whenever a connection exists; in query-export mode the
        // user's choice overwrites it.
        var connectionShare = query != null
        val isCalendarEnabled = settings.getBoolean("EXPORT_DIALOG_CALENDAR", true)
        val isEmailEnabled = settings.getBoolean("EXPORT_DIALOG_EMAIL", true)
        val isSmsEnabled = settings.getBoolean("EXPORT_DIALOG_SMS", true)
        val isSmsAvailable = AppUtils.isSMSAvailable(context)

        // Choosing between connection and meeting point replaces the choice with the export buttons
        val shareOptionsCollapser = View.OnClickListener { view ->
            connectionShare = view == textConnection
            buttonCalendar?.let { ViewUtils.setVisible(it, isCalendarEnabled) }
            buttonEmail?.let { ViewUtils.setVisible(it, isEmailEnabled) }
            buttonSms?.let { ViewUtils.setVisible(it, isSmsEnabled && isSmsAvailable) }
            textConnection?.let { ViewUtils.setVisible(it, false) }
            textMeetingPoint?.let { ViewUtils.setVisible(it, false) }
        }

        buttonCalendar?.apply {
            // Hidden in query-export mode until the collapser reveals it.
            ViewUtils.setVisible(this, isCalendarEnabled && !isQueryExport)
            this.setOnClickListener {
                share(connectionShare, CalendarExport::shareConnection, CalendarExport::shareLocation)
            }
        }
        buttonEmail?.apply {
            ViewUtils.setVisible(this, isEmailEnabled && !isQueryExport)
            this.setOnClickListener {
                share(connectionShare, EmailExport::shareConnection, EmailExport::shareLocation)
            }
        }
        buttonSms?.apply {
            // SMS also needs the device to support SMS, both here and in the collapser.
            ViewUtils.setVisible(this, isSmsEnabled && isSmsAvailable && !isQueryExport)
            this.setOnClickListener {
                share(connectionShare, SmsExport::shareConnection, SmsExport::shareLocation)
            }
        }
        textConnection?.apply {
            ViewUtils.setVisible(this, isQueryExport)
            this.setOnClickListener(shareOptionsCollapser)
        }
        textMeetingPoint?.apply {
            ViewUtils.setVisible(this, isQueryExport)
            this.setOnClickListener(shareOptionsCollapser)
        }

        builder.setView(shareDialogView)
        builder.setNegativeButton(R.string.haf_cancel) { _, _ ->
            dismiss()
        }

        // Tablet layouts get their dialog from TabletDialogs with the resolved title string
        // instead of the builder alone.
        dialog = if (AppUtils.isTabletLayout) {
            TabletDialogs.create(builder, builder.context.getString(title))
        } else {
            builder.create()
        }
    }

    fun dismiss() {
        dialog?.dismiss()
    }

    fun share(
        connectionShare: Boolean,
        onConnection: (Context, Connection) -> Unit,
        onLocation: (Context, Location, TalnolorDateTime) -> Unit
    ) {
        // With connectionShare true but no connection, nothing is exported, yet the dialog still
        // dismisses.
        if (!connectionShare) {
            onLocation(context, location, locationDescriptor)
        } else {
            query?.let {
                onConnection(context, it)
            }
        }
        dismiss()
    }
}
