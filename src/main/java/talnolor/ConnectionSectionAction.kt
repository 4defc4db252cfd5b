/*
 * Schedules an exact wake-up alarm at a section's arrival time; a broadcast receiver registered
 * for the same action tells the navigation listener that the section or the whole trip ended.
 * prepareFor calls reset before arming, so each instance holds at most one receiver and alarm, and
 * reset must run to release them when guidance stops.
 */
package talnolor

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import de.talnolor.utils.AndroidCompat
import de.talnolor.utils.CalendarUtils

/**
 * Guides a section of [routeData]: at the section's arrival time the listener is told that the
 * section ended, or for the last section that the trip ended.
 */
class ConnectionSectionAction(val context: Context, val routeData: Connection?) : SectionAction {
    private val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
    private var receiver: BroadcastReceiver? = null
    private var alarmIntent: PendingIntent? = null

    override val isSkippable: Boolean
        get() = false

    override val isSecondary: Boolean
        get() = false

    override fun prepareFor(section: LocationItem, listener: NavigationListener, nextCalendar: TalnolorDateTime?): Boolean {
        val connection = routeData ?: return false
        reset()
        // The section is found by equality; a section outside the connection returns false with
        // nothing armed. With 3 sections, index 2 gives END_OF_TRIP.
        val index = (0 until connection.sectionCount).firstOrNull { connection.getSection(it) == section } ?: return false
        val event = if (index == connection.sectionCount - 1) NavigationEvent.END_OF_TRIP else NavigationEvent.AT_SECTION_END
        val sectionEnd = CalendarUtils.getSectionCalendar(connection, section, false)

        val sectionReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                listener.onSectionEvent(event)
            }
        }
        context.registerReceiver(sectionReceiver, IntentFilter(ACTION_SECTION_END))
        receiver = sectionReceiver
        // The fixed request code and action make every call yield the same PendingIntent, so
        // arming again replaces the earlier alarm.
        val intent = PendingIntent.getBroadcast(
            context, 1, Intent(ACTION_SECTION_END),
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
        alarmIntent = intent
        AndroidCompat.trySetExactAndAllowWhileIdle(alarmManager, AlarmManager.RTC_WAKEUP, sectionEnd.mutableDateTime.millis, intent)
        return true
    }

    override fun reset() {
        // Nulling both fields lets a second reset skip unregistering, which would otherwise throw.
        receiver?.let { context.unregisterReceiver(it) }
        receiver = null
        alarmIntent?.let { alarmManager.cancel(it) }
        alarmIntent = null
    }

    companion object {
        const val ACTION_SECTION_END = "de.talnolor.android.actions.SECTION_END"
    }
}
