/*
 * Keeps pause and run flags, a pending task list and a PriorityQueue of startup tasks.
 */
package talnolor

import java.util.PriorityQueue

class TaskQueue2(
    private val activity: DialogActivityRef,
    private val callback: TaskCallback
) {
    var isPaused = false
    var isRunning = false

    private val pendingTasks = mutableListOf<StartupTask>()
    private val queue = PriorityQueue<StartupTask>()
}
