/*
 * Extension helpers that add or remove collection elements and report whether the collection
 * changed.
 */
package talnolor

import java.util.RandomAccess

/**
 * Returns true if at least one add succeeded, so adding only duplicates to a set returns false.
 */
fun <T> MutableCollection<T>.addAllFromIterable(elements: Sequence<T>): Boolean {
    var isChanged = false

    val it = elements.iterator()

    while (it.hasNext()) {

        val item = it.next()
        if (this.add(item)) {
            isChanged = true
        }
    }

    return isChanged
}

fun <T> MutableCollection<T>.addAllFromCollection(elements: Iterable<T>): Boolean {
    // Real collections go straight to addAll; other iterables are added one by one.
    if (elements is Collection<*>)
        return this.addAll(elements as Collection<T>)
    var result = false
    for (item in elements)
        if (this.add(item))
            result = true
    return result
}

/**
 * Removes each element whose predicate result equals matching, through the iterator; passing false
 * would keep only the matches.
 */
fun <T> removeWhereMatching(iterable: MutableIterable<T>, predicate: (T) -> Boolean, matching: Boolean): Boolean {
    var changed = false
    val all = iterable.iterator()

    while (all.hasNext()) {
        if (predicate(all.next()) == matching) {
            all.remove()
            changed = true
        }
    }

    return changed
}

fun <T> MutableIterable<T>.removeAllWhere(predicate: (T) -> Boolean): Boolean = removeWhereMatching(this, predicate, true)

fun <T> MutableList<T>.removeAllInPlace(predicate: (T) -> Boolean): Boolean {
    val list = this
    val isChanged: Boolean
    if (list is RandomAccess) {

        // Move the kept elements to the front, then trim the tail from the end
        var writeIndex = 0
        for (readIndex in indices) {
            val item = get(readIndex)
            if (!predicate(item)) {
                if (writeIndex != readIndex) {
                    set(writeIndex, item)
                }
                writeIndex++
            }
        }

        if (writeIndex < size) {
            for (i in size - 1 downTo writeIndex) {
                removeAt(i)
            }

            isChanged = true
        } else {
            isChanged = false
        }

    } else {

        // Lists without random access fall back to iterator removal.
        isChanged = removeWhereMatching(list, predicate, true)
    }

    return isChanged
}

fun <T> MutableList<T>.removeLastElement(): T {
    // An empty list throws instead of returning null.
    if (isEmpty()) throw NoSuchElementException("List is empty.")

    val index = lastIndex

    val item = this.removeAt(index)
    return item
}
