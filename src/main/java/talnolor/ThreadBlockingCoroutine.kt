package talnolor

import java.util.concurrent.locks.LockSupport

/**
 * Completion wakes waitingThread, but unpark is skipped when completion runs on that same thread.
 */
class ThreadBlockingCoroutine<T>(
    context: CollectContext,

    /**
     * The thread to park while waiting for this coroutine to complete.
     */
    val waitingThread: Thread,

    val continuation: EventLoop2

) : BaseCoroutine<T>(context, initParentJob = true, active = true) {


    override fun unparkOnComplete(state: Any?) {
        // Wake the waiting thread unless completion happens on it
        if (Thread.currentThread() != waitingThread) {
            LockSupport.unpark(waitingThread)
        }
    }
}
