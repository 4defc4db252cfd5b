package de.talnolor.utils.concurrency

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.yield
import java.util.concurrent.atomic.AtomicReference

/**
 * Runs suspending tasks of which only one at a time is active: a new task either cancels the
 * running one ([cancelPreviousThenRun]), waits for it ([waitForPreviousThenRun]) or takes its
 * result ([joinPreviousOrRun]).
 */
class ControlledRunner<T> {
    private val activeTask = AtomicReference<Deferred<T>?>(null)
    private val queueMutex = Mutex()

    /** Cancels the running task, if any, and then runs [block]; returns its result. */
    suspend fun cancelPreviousThenRun(block: suspend () -> T): T {
        activeTask.get()?.cancelAndJoin()

        return coroutineScope {
            val newTask = async(start = CoroutineStart.LAZY) { block() }
            newTask.invokeOnCompletion { activeTask.compareAndSet(newTask, null) }

            val result: T
            while (true) {
                if (!activeTask.compareAndSet(null, newTask)) {
                    // Another task started meanwhile: cancel it and try again
                    activeTask.get()?.cancelAndJoin()
                    yield()
                } else {
                    result = newTask.await()
                    break
                }
            }
            result
        }
    }

    /** Returns the result of the running task if there is one, otherwise runs [block]. */
    suspend fun joinPreviousOrRun(block: suspend () -> T): T {
        activeTask.get()?.let { return it.await() }

        return coroutineScope {
            val newTask = async(start = CoroutineStart.LAZY) { block() }
            newTask.invokeOnCompletion { activeTask.compareAndSet(newTask, null) }

            val result: T
            while (true) {
                if (!activeTask.compareAndSet(null, newTask)) {
                    // Another task started meanwhile: take its result
                    val current = activeTask.get()
                    if (current != null) {
                        newTask.cancel()
                        result = current.await()
                        break
                    } else {
                        yield()
                    }
                } else {
                    result = newTask.await()
                    break
                }
            }
            result
        }
    }

    /** Runs [block] once the tasks started before it through this method have finished. */
    suspend fun waitForPreviousThenRun(block: suspend () -> T): T = queueMutex.withLock { block() }

    /** Cancels the running task, if any. */
    fun cancel() {
        activeTask.getAndSet(null)?.cancel(CancellationException("Cancelled by ControlledRunner"))
    }
}
