/*
 * Base for lock-free doubly linked list nodes whose subclasses decide when a node counts as
 * removed. trySetNext attaches a successor only by compare-and-set on an empty next link, and
 * unlink splices past removed neighbours on both sides. A next link holding the CLOSED marker
 * reads as no successor, so such a node counts as the tail.
 */
package talnolor

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater

abstract class LockFreeLinkedNode<N : LockFreeLinkedNode<N>>(prev: N?) {

    @Volatile
    private var _next: Any? = null

    @Volatile
    private var _prev: Any? = prev

    fun getNext(): N? {
        val next = _next
        if (next === LinkedListSymbols.CLOSED) {
            return null
        }
        @Suppress("UNCHECKED_CAST")
        return next as N?
    }

    fun isTail(): Boolean {
        return getNext() == null
    }

    fun unlink() {
        var prev: LockFreeLinkedNode<*>?
        var next: LockFreeLinkedNode<*>
        do {
            // Skip removed neighbours on both sides and link the live ones together
            prev = _prev as LockFreeLinkedNode<*>?
            while (prev != null && prev.isRemoved()) {
                prev = prev._prev as LockFreeLinkedNode<*>?
            }
            // Assumes this node has a successor; the !! throws on a tail node or a CLOSED link.
            next = getNext()!!
            while (next.isRemoved()) {
                next = next.getNext()!!
            }
            next._prev = prev
            if (prev != null) {
                prev._next = next
            }
        } while (next.isRemoved() || prev != null && prev.isRemoved())
    }

    fun trySetNext(node: N): Boolean {
        val updater = nextUpdater
        // Retries only while the link is still null; any other value, including CLOSED, means
        // another node is already there and false is returned.
        while (!updater.compareAndSet(this, null, node)) {
            if (updater.get(this) != null) {
                return false
            }
        }
        return true
    }

    abstract fun isRemoved(): Boolean

    companion object {
        @JvmField
        val nextUpdater = AtomicReferenceFieldUpdater.newUpdater(LockFreeLinkedNode::class.java, Any::class.java, "_next")

        @JvmField
        val prevUpdater = AtomicReferenceFieldUpdater.newUpdater(LockFreeLinkedNode::class.java, Any::class.java, "_prev")

        @JvmStatic
        fun getRawNext(node: LockFreeLinkedNode<*>): Any? {
            return node._next
        }
    }
}
