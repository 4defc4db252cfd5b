/*
 * Refreshes the walk widgets in background work. enqueueUpdate packs the widget ids and a
 * foreground flag into an intent and queues it under the fixed job id 2345. onHandleWork later
 * runs WidgetUpdateTask synchronously for those ids.
 */
package talnolor

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.util.Log

class WidgetUpdateJobService : JobServiceBase() {

    /**
     * Updates the widgets named in the work, or all widgets when it names none.
     */
    override fun onHandleWork(intent: Intent) {
        // A null id extra, as when enqueueUpdate received null ids, falls back to all current
        // widget ids.
        val ids = intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_ID) ?: WalkWidgetProvider.getWidgetIds(this)
        WidgetUpdateTask(this, ids).run()
    }

    companion object {
        fun enqueueUpdate(context: Context, appWidgetIds: IntArray?, foreground: Boolean) {
            try {
                val intent = Intent(context, WidgetUpdateJobService::class.java)
                intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetIds)
                intent.putExtra("widget.foreground", foreground)

                val component = ComponentName(
                    context, WidgetUpdateJobService::class.java
                )

                // Holding the shared lock keeps the enqueuer lookup, the job id check and the
                // enqueue together as one step.
                synchronized(JobServiceBase.lock) {
                    val enqueuer: JobServiceBase.JobWorkEnqueuer = JobServiceBase.enqueueWork(
                        context, component, true, 2345
                    )
                    enqueuer.ensureJobId(2345)
                    enqueuer.enqueue(intent)
                }
            } catch (e: Exception) {
                Log.i("Widget Scheduler", "widget service not found")
            }
        }
    }
}
