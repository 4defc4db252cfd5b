/*
 * Coroutine context element carrying a Throwable, looked up by its companion Key.
 */
package talnolor

import kotlin.coroutines.CoroutineContext

class ThrowableContextElement(
    val throwable: Throwable
) : CoroutineContext.Element {
    companion object Key : CoroutineContext.Key<ThrowableContextElement>
    override val key get() = Key
}
