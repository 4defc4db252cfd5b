package talnolor

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.TextView
import de.talnolor.app.screennavigation.ScreenNavigation
import de.talnolor.spf.R

/**
 * The set-up of a connection reminder: the minutes before boarding, change, exit and check-out at
 * which the reminder rings. It edits the alert held in the [ReminderViewModel] of the scope handed
 * in the arguments ("ScopedViewModels.scopeName", e.g. the details screen's); accepting schedules
 * the reminder and goes back.
 */
class ReminderScreen : TalnolorScreen() {

    private lateinit var viewModel: ReminderViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val scopeName = requireNotNull(arguments?.getString("ScopedViewModels.scopeName")) { "viewmodelscope needs to be provided" }
        viewModel = ScopedViewModels.scopedProvider(requireActivity(), this, scopeName).get(ReminderViewModel::class.java)
        setTitle(R.string.haf_pushdialog_set_reminder)
        defaultMenuActions = true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val padding = (16 * context.resources.displayMetrics.density).toInt()
        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, padding)
        }
        addMinutesRow(root, R.string.haf_reminder_option_departure, viewModel.primaryMinutes)
        addMinutesRow(root, R.string.haf_reminder_option_change, viewModel.secondaryMinutes)
        addMinutesRow(root, R.string.haf_reminder_option_arrival, viewModel.tertiaryMinutes)
        addMinutesRow(root, R.string.haf_reminder_option_checkout, viewModel.quaternaryMinutes)
        root.addView(Button(context).apply {
            setText(R.string.haf_accept)
            setOnClickListener { saveReminder() }
        })
        return root
    }

    /** One option: its label and a picker of 0 to 60 minutes bound to [minutes]. */
    private fun addMinutesRow(root: LinearLayout, labelResId: Int, minutes: MutableValueLiveData<Int>) {
        val context = root.context
        val row = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
        }
        row.addView(TextView(context).apply { setText(labelResId) }, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        row.addView(NumberPicker(context).apply {
            minValue = 0
            maxValue = 60
            value = (minutes.value ?: 0).coerceIn(0, 60)
            setOnValueChangedListener { _, _, newValue -> minutes.value = newValue }
        })
        root.addView(row)
    }

    /**
     * The chosen minutes go into the alert, which is scheduled (replacing an earlier one of the
     * connection); nothing happens without an alert.
     */
    private fun saveReminder() {
        val alarm = viewModel.alert.value ?: return
        alarm.firstDepartureMinutes = viewModel.primaryMinutes.value ?: alarm.firstDepartureMinutes
        alarm.departureMinutes = viewModel.secondaryMinutes.value ?: alarm.departureMinutes
        alarm.finalArrivalMinutes = viewModel.tertiaryMinutes.value ?: alarm.finalArrivalMinutes
        alarm.checkOutMinutes = viewModel.quaternaryMinutes.value ?: alarm.checkOutMinutes
        RemindersStorage.getInstance(requireContext()).scheduleAlert(alarm, true, true, false)
        viewModel.reminderSaved.value = true
        (getNavigation() as ScreenNavigation).goBack()
    }
}
