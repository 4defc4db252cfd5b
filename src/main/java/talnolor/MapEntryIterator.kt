/*
 * Walks a Cache's entry list from the node after head and yields each node's item; removal goes
 * back through the cache by key.
 */
package talnolor

class MapEntryIterator(val map: Cache<Any, Any>) : MutableIterator<MapNode<Any, Any>> {
    private var current: ListNode<MapNode<Any, Any>>? by CurrentNodeDelegate(map.entryList.head()!!.next())

    private var lastReturned: ListNode<MapNode<Any, Any>>? = null

    override fun hasNext(): Boolean = current != null

    override fun next(): MapNode<Any, Any> {
        val next = current!!
        val entry = next.item!!

        lastReturned = next
        current = current?.next()
        return entry
    }

    override fun remove() {
        // the node handed out by the last next() call
        val removing = lastReturned
        // Calling remove before any next() fails here, since lastReturned is still null.
        val entry = removing!!.item!!
        map.remove(entry.key)
    }
}
