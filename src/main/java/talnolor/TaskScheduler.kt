package talnolor

/**
 * Receives the tasks that a finished startup task lets run next.
 */
fun interface TaskScheduler {
    fun schedule(tasks: Array<out BaseTask>)
}
