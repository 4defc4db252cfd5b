/*
 * Sequence helpers: filter, map and mapWhere only wrap the source and do no work until iteration,
 * while firstOrNull, toCollection and toList iterate it.
 */
package talnolor

open class SequenceUtils2 : SequenceUtilsBase() {
    companion object {
        fun <T> Sequence<T>.filter(predicate: (T) -> Boolean): Sequence<T> {
            return FilteringSequence(this, true, predicate)
        }

        fun <T> Sequence<T>.firstOrNull(): T? {
            val iterator = this.iterator()
            // Each call opens a new iterator, so on an empty sequence it returns null without
            // calling next().
            return if (!iterator.hasNext()) null else iterator.next()
        }

        fun <T, R> Sequence<T>.map(transform: (T) -> R): Sequence<R> {
            return MappingSequence(this, transform)
        }

        fun <T, R> Sequence<T>.mapWhere(transform: (T) -> R): Sequence<R> {
            val map = map(transform)
            // keeps only the elements for which the null check fails
            return FilteringSequence(map, false, NullCheck)
        }

        /**
         * Appends every element in order, duplicates included, and returns the same destination
         * object it was given.
         */
        fun <T, C : MutableCollection<in T>> Sequence<T>.toCollection(destination: C): C {
            for (element in this) {
                destination.add(element)
            }
            return destination
        }

        fun <T> Sequence<T>.toList(): List<T> {
            return this.toCollection(mutableListOf<T>()).toReadOnlyList()
        }
    }
}
