/*
 * Ignores the intent and releases the semaphore, letting the waiting load job refresh again.
 */
package talnolor

import kotlinx.coroutines.sync.Semaphore

class ErrorBlock(private val task: Semaphore) : suspend (ConnectionIntent) -> Unit {

    override suspend fun invoke(p1: ConnectionIntent) {
        task.release()
    }

}
