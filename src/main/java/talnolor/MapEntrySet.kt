/*
 * Presents a Cache as a mutable set of map entries and routes each set operation to the cache by
 * key. Membership means the cache holds an equal value under the entry's key. add puts the entry,
 * and remove deletes by key alone. Iteration wraps a CacheEntryIterator over the same cache, so
 * removing through the iterator removes from the cache.
 */
package talnolor

class MapEntrySet<Key, Value>(val delegate: Cache<Key, Value>) : MutableSet<MutableMap.MutableEntry<Key, Value>> {

    override val size: Int
        get() = delegate._size

    override fun add(element: MutableMap.MutableEntry<Key, Value>): Boolean {
        // True when the previous value differs from the new one. Re-adding an entry already
        // present returns false, though the put still runs.
        return delegate.put(element.key, element.value) != element.value
    }

    override fun addAll(elements: Collection<MutableMap.MutableEntry<Key, Value>>): Boolean {
        var hasChanged = false
        for (element in elements)
            // Once true, hasChanged stays true, and every element is still added.
            if (add(element) || hasChanged)
                hasChanged = true
        return hasChanged
    }

    override fun clear() {
        delegate.clear()
    }

    override fun contains(element: MutableMap.MutableEntry<Key, Value>): Boolean {
        return delegate[element.key] == element.value
    }

    override fun containsAll(elements: Collection<MutableMap.MutableEntry<Key, Value>>): Boolean {
        return elements.all { contains(it) }
    }

    override fun isEmpty(): Boolean {
        return delegate.isEmpty()
    }

    override fun iterator(): MutableIterator<MutableMap.MutableEntry<Key, Value>> {
        return MapEntryIterator()
    }

    override fun remove(element: MutableMap.MutableEntry<Key, Value>): Boolean {
        // Removes by key even if the cached value differs from the entry's value. Returns true
        // when a non-null value was removed.
        return delegate.remove(element.key) != null
    }

    override fun removeAll(elements: Collection<MutableMap.MutableEntry<Key, Value>>): Boolean {
        var hasChanged = false
        for (element in elements)
            if (remove(element) || hasChanged)
                hasChanged = true
        return hasChanged
    }

    /**
     * Relies on entry equality in elements.contains, and removes through the iterator so the cache
     * shrinks as it goes.
     */
    override fun retainAll(elements: Collection<MutableMap.MutableEntry<Key, Value>>): Boolean {
        var modified = false
        val it = iterator()
        while (it.hasNext()) {
            if (!elements.contains(it.next())) {
                modified = true
                it.remove()
            }
        }
        return modified
    }

    inner class MapEntryIterator : MutableIterator<MutableMap.MutableEntry<Key, Value>> {

        /**
         * One cache iterator per MapEntryIterator, which all three methods share.
         */
        val iterator = CacheEntryIterator(delegate)

        override fun hasNext(): Boolean {
            return iterator.hasNext()
        }

        override fun next(): MutableMap.MutableEntry<Key, Value> {
            return iterator.next() as MutableMap.MutableEntry<Key, Value>
        }

        override fun remove() {
            iterator.remove()
        }

    }

}
