package talnolor

import java.util.Queue
import java.util.concurrent.ConcurrentLinkedQueue

/**
 * The startup of the host activity: the tasks that run one after another ([syncTasks], in the
 * order queued) and those that run side by side ([asyncTasks]), and the listener told when all
 * are done.
 */
class StartupContext(val activity: DialogActivityRef, val listener: Any) {
    var isFirstStart = false
    var isUpdated = false

    val syncTasks: Queue<StartupTask> = ConcurrentLinkedQueue()
    val asyncTasks: MutableList<StartupTask> = ArrayList()
}
