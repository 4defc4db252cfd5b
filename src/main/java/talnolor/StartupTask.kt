package talnolor

import android.util.Log
import java.lang.ref.WeakReference
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * A task run while the app starts, for the host activity. Tasks are ordered by their type.
 */
abstract class StartupTask(@JvmField val type: StartupTaskType) : Comparable<StartupTask> {

    /**
     * Tasks that run once this one is done.
     */
    @JvmField
    val children: MutableList<StartupTask> = ArrayList()

    /**
     * Does the work of the task. A [BaseTask] runs as a runnable on a background thread.
     */
    open suspend fun run(activity: DialogActivityRef) {
        val task = this as? BaseTask ?: return
        task.activityRef = WeakReference(activity)
        withContext(Dispatchers.Default) { task.run() }
    }

    /**
     * Runs the task; a failing task is logged and does not stop the startup.
     */
    suspend fun runTask(activity: DialogActivityRef) {
        try {
            run(activity)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Log.e("StartupTask", "Startup task ${javaClass.simpleName} failed", e)
        }
    }

    override fun compareTo(other: StartupTask): Int = type.compareTo(other.type)
}
