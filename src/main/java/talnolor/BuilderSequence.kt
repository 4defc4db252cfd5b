/*
 * Turns a suspending generator block into a sequence; each iterator() call creates a fresh
 * BuilderIterator that serves as both the coroutine's receiver and its completion, holding the
 * unstarted coroutine as its next step.
 */
package talnolor

import kotlin.coroutines.intrinsics.createCoroutineUnintercepted

internal class BuilderSequence<T>(private val block: suspend Generator<T>.() -> Unit) : Sequence<T> {
    override fun iterator(): Iterator<T> {
        val iterator = BuilderIterator<T>()
        iterator.nextStep = block.createCoroutineUnintercepted(iterator, iterator)
        return iterator
    }
}
