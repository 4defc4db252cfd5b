package talnolor

class MapEntryIterator(val map: Cache<Any, Any>) : MutableIterator<MapNode<Any, Any>> {
    /**
     * Iteration starts after the head node, so the head itself is never returned as an entry.
     */
    private var current: ListNode<MapNode<Any, Any>>? by CurrentNodeDelegate(map.entryList.head()!!.next())

    override fun hasNext(): Boolean = current != null

    override fun next(): MapNode<Any, Any> {
        val next = current!!
        val entry = next.item!!

        current = current?.next()
        return entry
    }

    override fun remove() {
        // the node handed out by the last next() call sits right before the current one
        val removing = current?.previous
        val entry = removing!!.item!!
        map.remove(entry.key)
    }
}
