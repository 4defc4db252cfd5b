package talnolor

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.provider.CalendarContract
import de.talnolor.utils.UiUtils

/**
 * Hands an entry to the device's calendar app, which lets the user save it.
 */
object CalendarExporter {

    /**
     * Without a calendar app only a toast tells the user.
     */
    @JvmStatic
    fun export(context: Context, entry: ConnectionCalendarEntry) {
        val intent = Intent(Intent.ACTION_INSERT)
            .setData(CalendarContract.Events.CONTENT_URI)
            .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, entry.begin)
            .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, entry.end)
            .putExtra(CalendarContract.Events.TITLE, entry.title)
            .putExtra(CalendarContract.Events.EVENT_LOCATION, entry.location)
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            UiUtils.showToast(context, de.talnolor.spf.R.string.haf_calendar_not_available)
        }
    }
}
