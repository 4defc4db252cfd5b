/*
 * Presents the keys of a Cache as a mutable set that writes through to the cache. Size, lookups,
 * removals and clear all go to the cache. Iteration wraps the cache's entry iterator and yields
 * only the keys. Adding is unsupported because a key alone carries no value.
 */
package talnolor

/**
 * Provides a Collection view of the keys.
 */
class MapKeySet<Key : Any, Value : Any>(
    val map: Cache<Key, Value>,
) : MutableSet<Key> {
    override val size: Int
        get() = map._size

    override fun contains(element: Key): Boolean = map.containsKey(element)

    /**
     * An empty collection returns true at once; all would also return true on empty input.
     */
    override fun containsAll(elements: Collection<Key>): Boolean =
        elements.isEmpty() || elements.all { contains(it) }

    override fun isEmpty(): Boolean = size == 0
    override fun iterator(): MutableIterator<Key> = KeyIterator(this)

    override fun remove(element: Key): Boolean = map.remove(element) != null

    /**
     * remove(v) comes before || acc, so every element is still removed after acc turns true.
     */
    override fun removeAll(elements: Collection<Key>): Boolean =
        elements.fold(false) { acc, v -> remove(v) || acc }

    /**
     * Drops each key that is absent from elements by calling the iterator's own remove. Returns
     * true if at least one key was removed.
     */
    override fun retainAll(elements: Collection<Key>): Boolean =
        iterator().let {
            var changed = false
            while (it.hasNext()) {
                if (!elements.contains(it.next())) {
                    changed = true
                    it.remove()
                }
            }
            changed
        }

    class KeyIterator<Key : Any, Value : Any>(mapKeySet: MapKeySet<Key, Value>) :
        MutableIterator<Key> {
        /**
         * Each key is read from an entry of this iterator, and remove is passed on to it.
         */
        val delegate = MapEntryIterator(mapKeySet.map)

        override fun hasNext(): Boolean = delegate.hasNext()
        override fun next(): Key = delegate.next().key
        override fun remove() = delegate.remove()
    }

    override fun add(element: Key): Boolean {
        throw UnsupportedOperationException()
    }

    override fun addAll(elements: Collection<Key>): Boolean {
        throw UnsupportedOperationException()
    }

    override fun clear() = map.clear()
}
