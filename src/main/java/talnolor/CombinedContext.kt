/*
 * Immutable, left-nested chain of context elements in which each node holds an older context on
 * the left and one newer element. Lookups walk from the newest element toward the oldest, while
 * fold visits the oldest first. minusKey rebuilds only the part of the chain above the removed
 * element.
 */
package talnolor

import talnolor.CollectContext.Element
import talnolor.CollectContext.ViewModelKey

import java.io.Serializable

class CombinedContext(
    val left: CollectContext,
    val element: Element,
) : CollectContext, Serializable {

    override operator fun <E : Element> get(key: ViewModelKey<E>): E? {
        var cur = this
        while (true) {
            // The newest element wins, so a key added later shadows an older element with the same
            // key.
            cur.element[key]?.let { return it }
            val next = cur.left
            if (next is CombinedContext) {
                cur = next
            } else {
                return next[key]
            }
        }
    }

    override fun <R> fold(initial: R, operation: (R, Element) -> R): R =
        operation(
            left.fold(initial, operation),
            element,
        )

    override fun minusKey(key: ViewModelKey<*>): CollectContext {
        // Removing the element held at this node returns the left side unchanged; for example, [A,
        // B] minus B's key gives A.
        element[key]?.let { return left }
        val newLeft = left.minusKey(key)
        return when {
            // Returning this when nothing was removed keeps identity and avoids allocation, and if
            // only the element remains it is returned without a wrapper.
            newLeft === left -> this
            newLeft === EmptyCoroutineContext -> element
            else -> CombinedContext(newLeft, element)
        }
    }

    fun size(): Int {
        var cur = this
        // Starts at 2 for this node's element plus the non-chain left end, and each further nested
        // node adds one, so [A, B, C] gives 3.
        var size = 2
        while (true) {
            cur = cur.left as? CombinedContext ?: return size
            size++
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CombinedContext) return false
        // Matching sizes plus containment make equality independent of element order, with
        // contains comparing the element found by key.
        return other.size() == size() && other.containsAll(this)
    }

    /**
     * Returns `true` if this context contains all elements of the specified [context], or, to be precise,
     * all [elements][Element] of all sub-contexts of this context.
     */
    private fun containsAll(context: CombinedContext): Boolean {
        var current = context
        while (true) {
            if (!contains(current.element)) {
                return false
            }
            val next = current.left
            if (next is CombinedContext) {
                current = next
            } else {
                return contains(next as Element)
            }
        }
    }

    /**
     * Returns `true` if [element] is a part of the context represented by this object.
     */
    private operator fun contains(element: Element): Boolean {
        return get(element.key) == element
    }

    override fun hashCode(): Int = left.hashCode() + element.hashCode()

    override fun toString(): String =
        "[" + fold("") { acc, element -> if (acc.isEmpty()) element.toString() else "$acc, $element" } + "]"
}
