/*
 * Exposes the keys of a Cache holding Unit values as a mutable set. add, equals, hashCode and
 * toString run under the shared lock object, while contains, remove, size, clear and iteration
 * call the cache directly. Iteration and retainAll walk the cache's entry iterator, whose remove
 * deletes the entry from the cache.
 */
package talnolor

/**
 * The default cache is built with the same lock object, so both share it.
 */
internal class LockedKeySet<Key : Any>(
    private val lock: OneFieldSearchResultParser = OneFieldSearchResultParser(9),
    private val delegate: Cache<Key, Unit> = Cache(lock)
) : MutableSet<Key> {
    override fun iterator(): MutableIterator<Key> {
        class SetIterator : MutableIterator<Key> {
            private val entries = delegate.entryIterator()
            override fun hasNext() = entries.hasNext()
            override fun next() = entries.next().key
            override fun remove() = entries.remove()
        }
        return SetIterator()
    }

    override fun add(element: Key): Boolean {
        lock.lock()
        try {
            // Presence is read before the write so the result says whether the key was new: true
            // on a first add, false on a duplicate.
            val rval = delegate.containsKey(element)
            // key may not "null"
            delegate[element] = Unit
            return !rval
        } finally {
            lock.unlock()
        }
    }

    override fun addAll(elements: Collection<Key>): Boolean {
        var rval = false
        for (key in elements) {
            // add runs before the or, so every element is inserted even after an earlier true
            // result.
            if (add(key) || rval) {
                rval = true
            }
        }
        return rval
    }

    override fun clear() = delegate.clear()

    override operator fun contains(element: Key) = delegate.containsKey(element)

    override fun containsAll(elements: Collection<Key>): Boolean {
        if (elements.isEmpty()) {
            return true
        }

        return elements.all { delegate.containsKey(it) }
    }

    override fun equals(other: Any?): Boolean {
        lock.lock()
        try {
            return when {
                // Equal only when other is a set of the same size and every key here is also in
                // other.
                other is Set<*> && other.size == size -> this.none { !other.contains(it) }
                else -> false
            }
        } finally {
            lock.unlock()
        }
    }

    override fun hashCode(): Int {
        lock.lock()
        try {
            // Sums the element hashes on top of 7, so an empty set hashes to 7.
            var rval = 7
            for (item in this) {
                rval += item.hashCode()
            }
            return rval
        } finally {
            lock.unlock()
        }
    }

    override fun isEmpty() = delegate.isEmpty()

    override fun remove(element: Key): Boolean {
        // True only when the cache's remove returns Unit, the value stored for every key.
        return delegate.remove(element) == Unit
    }

    override fun removeAll(elements: Collection<Key>): Boolean {
        if (elements.isEmpty()) {
            return false
        }

        return elements.map { remove(it) }.any { it }
    }

    override fun retainAll(elements: Collection<Key>): Boolean {
        val iterator = delegate.entryIterator()
        var rval = false
        while (iterator.hasNext()) {
            if (elements.contains(iterator.next().key).not()) {
                iterator.remove()
                rval = true
            }
        }
        return rval
    }

    override val size: Int get() = delegate.size

    override fun toString(): String {
        lock.lock()
        try {
            return buildString {
                append("[")
                for ((index, item) in this@LockedKeySet.withIndex()) {
                    append(item)
                    // A separator follows each item except the last, giving "[a, b]" for two keys.
                    if (index != size-1) {
                        append(", ")
                    }
                }
                append("]")
            }
        } finally {
            lock.unlock()
        }
    }
}
