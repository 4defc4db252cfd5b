package talnolor

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

object CoroutineTasks {

    /**
     * A runnable task as a startup task; it runs on a background thread.
     */
    @JvmStatic
    fun wrap(task: BaseTask): StartupTask = task

    /**
     * The scope the startup of the activity runs in; it ends with the activity.
     */
    @JvmStatic
    fun scopeOf(activity: DialogActivityRef): StartupScope = StartupScope(activity.lifecycleScope)

    class StartupScope(val scope: CoroutineScope) {
        fun launch(job: StartupJob): Job = scope.launch { job.run() }
    }
}
