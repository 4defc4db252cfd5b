/*
 * A flow collector whose subscription step builds a SafeCollector on the caller's coroutine
 * context and releases its intercepted continuation in a finally block.
 */
package talnolor

import kotlin.coroutines.coroutineContext

class SubscribedFlowCollector<T> : FlowCollector<T> {

    suspend fun onSubscription() {
        val safeCollector = SafeCollector<T>(null, coroutineContext)
        try {
            throw NullPointerException()
        } finally {
            safeCollector.releaseIntercepted()
        }
    }

    override suspend fun emit(value: T) {
        throw NullPointerException()
    }
}
