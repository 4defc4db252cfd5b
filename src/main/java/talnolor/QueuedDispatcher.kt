/*
 * Runs coroutine blocks through the immediate dispatcher while the queue can run, and otherwise
 * holds them in the queue.
 */
package talnolor

class QueuedDispatcher : DispatcherBase() {
    val queue = TaskQueue()

    override fun isDispatchNeeded(context: CollectContext): Boolean {
        // Dispatch is needed when the immediate dispatcher needs it or the queue cannot run now.
        return CoroutineDispatchers.dispatcher.immediate.isDispatchNeeded(context) || !queue.canRun()
    }

    override fun dispatch(context: CollectContext, block: Runnable) {
        val dispatcher = CoroutineDispatchers.dispatcher.immediate
        if (dispatcher.isDispatchNeeded(context) || queue.canRun()) {
            dispatcher.dispatch(context, EnqueueingRunnable(queue, block))
        } else {
            // Held until the queue can run.
            queue.enqueue(block)
        }
    }
}
