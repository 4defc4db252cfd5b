package talnolor

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.withContext

/**
 * Runs all pending startup tasks and the tasks they queue as children,
 * then notifies the host activity that startup has finished.
 */
internal suspend fun StartupContext.executeStartup() {
    withContext(Dispatchers.Default) {
        // Start every pending task in parallel; each one queues its children when done
        val executions = asyncTasks.map { task ->
            async { task.runTask(activity); syncTasks.addAll(task.children) }
        }

        // With nothing queued yet, wait for the parallel tasks so their children get queued
        if (syncTasks.isEmpty()) executions.joinAll()

        // Drains the queue serially while the parallel tasks run.
        while (syncTasks.isNotEmpty()) {
            val task = syncTasks.remove()
            task.runTask(activity)
            syncTasks.addAll(task.children)
            // Joining only on an empty queue lets the loop re-check for children queued by
            // parallel tasks.
            if (syncTasks.isEmpty()) {
                // Wait for the parallel tasks, which may queue further children
                executions.joinAll()
            }
        }
    }

    // Throws ClassCastException if the listener is any other type.
    val callback = listener as HostActivity.StartupFinishedListener

    // A finishing activity keeps its startup flags untouched and gets no callback.
    if (callback.context.isFinishing) return

    callback.context.run {
        initialized.set(true)
        startupRunning = false
        val review = SmartReviewManager.getInstance(this)
        // Posted to the UI thread because the listener touches views.
        callback.context.runOnUiThread { callback.onStartupFinished(review) }
    }
}
