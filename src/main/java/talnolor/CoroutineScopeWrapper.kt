/*
 * Adapts a given coroutine context into a CoroutineScope that can be closed, so that closing it
 * cancels everything launched in it.
 */
package talnolor

import java.io.Closeable

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

class CoroutineScopeWrapper(context: CoroutineContext) : Closeable, CoroutineScope {
    override val coroutineContext: CoroutineContext = context

    /**
     * Cancels the Job in the context, if it has one; without a Job this does nothing.
     */
    override fun close() {
        coroutineContext.cancel()
    }
}
