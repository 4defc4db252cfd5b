package talnolor

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.provider.CalendarContract
import de.talnolor.data.Location
import de.talnolor.utils.UiUtils

/**
 * The calendar export of the share dialog: a connection becomes an event from its departure to its
 * arrival, a location a meeting event at the chosen time.
 */
object CalendarExport {

    @JvmStatic
    fun shareConnection(context: Context, connection: Connection) {
        CalendarExporter.export(context, ConnectionCalendarEntry(connection))
    }

    @JvmStatic
    fun shareLocation(context: Context, location: Location, time: TalnolorDateTime) {
        val intent = Intent(Intent.ACTION_INSERT)
            .setData(CalendarContract.Events.CONTENT_URI)
            .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, time.mutableDateTime.millis)
            .putExtra(CalendarContract.Events.TITLE, location.name)
            .putExtra(CalendarContract.Events.EVENT_LOCATION, location.name)
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            UiUtils.showToast(context, de.talnolor.spf.R.string.haf_calendar_not_available)
        }
    }
}
