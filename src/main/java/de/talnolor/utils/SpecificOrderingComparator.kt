package de.talnolor.utils

/**
 * Orders values as they stand in [order]; values not in it come after them, among themselves by
 * their natural order where they have one.
 */
class SpecificOrderingComparator<T>(private val order: List<T>) : Comparator<T> {
    override fun compare(first: T, second: T): Int {
        val a = order.indexOf(first).let { if (it < 0) Int.MAX_VALUE else it }
        val b = order.indexOf(second).let { if (it < 0) Int.MAX_VALUE else it }
        if (a != b) return a.compareTo(b)
        @Suppress("UNCHECKED_CAST")
        return if (a == Int.MAX_VALUE && first is Comparable<*>) (first as Comparable<T>).compareTo(second) else 0
    }
}
