/*
 * Gives coroutine context elements a key supplied through the constructor.
 */
package talnolor

import kotlin.coroutines.CoroutineContext

abstract class ContextElementBase(
    override val key: CoroutineContext.Key<*>,
) : CoroutineContext.Element
