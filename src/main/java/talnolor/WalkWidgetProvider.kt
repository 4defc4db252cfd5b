/*
 * Drives home-screen widgets through two flags, active and screen, kept in the "prefer" shared
 * preferences. Widget alarms are scheduled or cancelled as those flags change, and widget
 * refreshes are queued through WidgetUpdateJobService. Enabling a widget sets both flags, while
 * disabling it or a low battery clears active, and screen broadcasts toggle screen. Below Android
 * O, WidgetService is also started or stopped together with active. The companion collects widget
 * ids across all three widget provider classes.
 */
package talnolor

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log
import androidx.core.content.edit

open class WalkWidgetProvider : AppWidgetProvider() {
    /**
     * Stores the flag, then schedules or cancels the alarm. On releases below O,
     * startOrStopService schedules or cancels it a second time along with the service.
     */
    fun setActive(context: Context, state: Boolean) {
        context
                .getSharedPreferences("prefer", Context.MODE_PRIVATE)
                .edit {
                    putBoolean("active", state)
                }
        if (state) {
            WidgetAlarmHelper.scheduleAlarm(context)
        } else {
            WidgetAlarmHelper.cancelAlarm(context)
        }
        startOrStopService(context, state)
    }

    /**
     * Unlike setActive, this leaves WidgetService untouched.
     */
    fun setScreenOn(context: Context, bool: Boolean) {
        context
                .getSharedPreferences("prefer", Context.MODE_PRIVATE)
                .edit {
                    putBoolean("screen", bool)
                }
        if (bool) {
            WidgetAlarmHelper.scheduleAlarm(context)
        } else {
            WidgetAlarmHelper.cancelAlarm(context)
        }
    }

    fun startOrStopService(context: Context, pStart: Boolean) {
        // From Android O on, the service is never started or stopped here; only the alarm handling
        // in the callers applies.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return
        }
        val myService = Intent(context, WidgetService::class.java)
        if (pStart) {
            context.startService(myService)
            WidgetAlarmHelper.scheduleAlarm(context)
        } else {
            context.stopService(myService)
            WidgetAlarmHelper.cancelAlarm(context)
        }
    }

    override fun onAppWidgetOptionsChanged(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int, newOptions: Bundle) {
        // Changed options refresh just this one widget, with the flag set to true.
        WidgetUpdateJobService.Companion.enqueueUpdate(context, intArrayOf(appWidgetId), true)
    }

    override fun onDisabled(context: Context) {
        setActive(context, false)
    }

    override fun onEnabled(context: Context) {
        setActive(context, true)
        setScreenOn(context, true)
    }

    override fun onReceive(context: Context, intent: Intent) {
        // super dispatches the standard widget broadcasts to onUpdate, onEnabled and the other
        // callbacks. Actions not listed below, such as the update broadcast, then fall to the else
        // branch and log a warning.
        super.onReceive(context, intent)
        when {
            intent.action == Intent.ACTION_BATTERY_LOW -> setActive(context, false)
            intent.action == Intent.ACTION_BATTERY_OKAY -> setActive(context, true)
            intent.action == Intent.ACTION_SCREEN_OFF -> setScreenOn(context, false)
            intent.action == Intent.ACTION_SCREEN_ON -> setScreenOn(context, true)
            intent.action == "widget.extra" -> WidgetUpdateJobService.Companion.enqueueUpdate(context, null, false)
            // A missing id arrives as -1; when createWidget returns null, no cache is cleared.
            intent.action == AppWidgetManager.ACTION_APPWIDGET_DELETED -> WidgetUpdateTask.createWidget(context, intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1))?.clearCache()
            intent.action == "widget.online" -> {
                val widgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1)
                // A broadcast without a widget id is ignored.
                if (widgetId != -1) {
                    context
                            .getSharedPreferences("prefer", Context.MODE_PRIVATE)
                            .edit {
                                // Resets the shared "lastonline" value to 0 before forcing a
                                // refresh of that widget.
                                putLong("lastonline", 0)
                            }
                    WidgetUpdateJobService.Companion.enqueueUpdate(context, intArrayOf(widgetId), true)
                }
            }
            else -> Log.w("WIDGET LOG", "no intent handling possible: " + intent.action)
        }
    }

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager?, appWidgetIds: IntArray?) {
        // Each update ensures the service (below O) and the alarm are running, then queues a
        // refresh with null ids instead of the given ones.
        startOrStopService(context, true)
        WidgetUpdateJobService.Companion.enqueueUpdate(context, null, false)
    }

    companion object {
        /** The storage of each widget's request params, by widget id. */
        const val WIDGET_MAP = "widgetdata"

        @JvmField
        val providers = arrayOf(WalkWidgetProvider::class.java, ConnectionWidgetProvider::class.java, StationWidgetProvider::class.java)

        @JvmStatic
        fun getWidgetIds(context: Context): IntArray {
            val widgetManager = AppWidgetManager.getInstance(context)
            // Ids are concatenated in provider order; for example, walk widgets 3 and 7 plus
            // station widget 9 give [3, 7, 9].
            return providers.map { widgetManager.getAppWidgetIds(ComponentName(context, it)) }.flatMap { it.asIterable() }.toIntArray()
        }
    }
}
