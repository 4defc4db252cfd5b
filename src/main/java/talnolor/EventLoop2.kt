/*
 * Runs queued Job instances one at a time from a lazily created ring-buffer queue, and counts the
 * users that hold the loop.
 */
package talnolor

abstract class EventLoop : DispatcherBase() {
    var queue: ArrayQueue<Job<*>>? = null

    var isShutdown = false

    open fun processNextEvent(): Long {
        return if (processUnconfinedEvent()) 0 else Long.MAX_VALUE
    }

    var unconfinedCount = 0L

    /**
     * unconfinedCount packs two counters: an event-loop use adds 2^32 and any other use adds 1.
     * One event-loop use plus three others gives 4294967299, and isUnconfinedLoopActive is then
     * true.
     */
    fun unitDelta(fromEventLoop: Boolean): Long = if (fromEventLoop) 1L shl 32 else 1L

    val isUnconfinedLoopActive get() = unconfinedCount >= unitDelta(true)

    fun incrementUseCount(fromEventLoop: Boolean) {
        unconfinedCount += unitDelta(fromEventLoop)
        if (!fromEventLoop) isShutdown = true
    }

    fun decrementUseCount(fromEventLoop: Boolean) {
        unconfinedCount -= unitDelta(fromEventLoop)
        if (unconfinedCount > 0) return
        // Shutdown runs only once the combined count has dropped to zero or below and isShutdown
        // is set.
        if (isShutdown) shutdown()
    }

    open fun shutdown() {}

    fun processUnconfinedEvent(): Boolean {
        val queue = queue ?: return false
        val head = queue.head
        if (head == queue.tail) {
            return false
        } else {
            val array = queue.array
            val runnable = array[head]
            array[head] = null
            // The mask wraps the index correctly only for a power-of-two array size; with 16
            // slots, head 15 advances to 0.
            queue.head = (head + 1) and (array.size - 1)
            (runnable as Job<*>).run()
            return true
        }
    }

    fun enqueue(runnable: Job<*>) {
        val queue = queue ?: ArrayQueue<Job<*>>().also { this.queue = it }
        queue.addLast(runnable)
    }
}
