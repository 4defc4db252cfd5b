/*
 * Keeps at most one one-shot refresh alarm for the walk widget. The alarm broadcasts the
 * "widget.extra" action to WalkWidgetProvider. cancelAlarm rebuilds the same component, action and
 * request code 0, so AlarmManager matches and drops the pending alarm. An alarm is kept only while
 * some widget has a stored request that normalizes to non-null and the "active" preference is on.
 */
package talnolor

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import de.talnolor.ticketing.PaymentService

object WidgetAlarmHelper {
    @JvmField var paymentServices : List<PaymentService> = emptyList()

    @JvmStatic
    fun cancelAlarm(context : Context) {
        // Without an alarm service there is nothing to cancel, so the call returns quietly.
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as? AlarmManager ?: return

        val intent = Intent(context, WalkWidgetProvider::class.java).apply {
            action = "widget.extra"
        }

        val pendingIntent = PendingIntent.getBroadcast(
            context, 0, intent, PendingIntent.FLAG_IMMUTABLE
        )

        alarmManager.cancel(pendingIntent)
    }

    @JvmStatic
    fun scheduleAlarm(context: Context) {
        val prefs = context.getSharedPreferences("prefer", Context.MODE_PRIVATE)
        val widgetIds = WalkWidgetProvider.getWidgetIds(context)
        // An empty id list skips reading the stored widget map.
        val hasWidget = widgetIds.isNotEmpty() && run {
            val data = PreferencesStorage.getMap(WalkWidgetProvider.WIDGET_MAP)
            widgetIds.any {
                AbstractRequestParams.normalize(data.get(it.toString())) != null
            }
        }

        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager

        if (hasWidget && prefs.getBoolean("active", true)) {
            if (prefs.getBoolean("screen", true)) {
                // Clears any earlier alarm for this intent before setting the new start time.
                cancelAlarm(context)

                // 5 × 60 × 1000 = 300000 ms; the default start is now plus this, rounded to a
                // minute.
                val refreshInterval = 5 * 60 * 1000L // 5min
                val start = prefs
                    .getLong("nextsearch",
                        WidgetUpdateTask.roundToMinute(System.currentTimeMillis() + refreshInterval))
                val intent = Intent(context, WalkWidgetProvider::class.java).apply {
                    action = "widget.extra"
                }

                val pendingIntent = PendingIntent.getBroadcast(
                    context, 0, intent, PendingIntent.FLAG_IMMUTABLE
                )

                // An RTC alarm does not wake the device, and a start already in the past fires at
                // once.
                alarmManager.set(AlarmManager.RTC, start, pendingIntent)
            }
        }

        // When "active" and a widget are present but "screen" is false, neither branch runs and
        // any existing alarm is left as it is.
        if (!prefs.getBoolean("active", true) || !hasWidget) {
            cancelAlarm(context)
        }
    }
}
