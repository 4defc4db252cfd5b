/*
 * Static helpers that turn an iterator into a sequence and build flattening sequences, reusing the
 * transformer of a transforming sequence when one is passed in.
 */
package talnolor

/**
 * A collection of utility methods for the [Sequence] class.
 */
open class SequenceUtils : CapacityUtils() {
    companion object {
        @JvmStatic
        fun <T> asSequence(iterator: Iterator<T>): Sequence<T> {
            val sequence = Sequence { iterator }
            return if (sequence is ConstrainedOnceSequence) sequence else ConstrainedOnceSequence(sequence)
        }

        @JvmStatic
        fun <T, R> flatMap(sequence: Sequence<T>, iterator: (T) -> Iterator<R>): Sequence<R> {
            @Suppress("UNCHECKED_CAST")
            return if (sequence is TransformingSequence<*, *>) {
                val transforming = sequence as TransformingSequence<Any?, T>
                // Unwraps the transforming sequence so its source and transformer go straight into
                // FlatteningSequence, with no nested layer between them.
                FlatteningSequence(transforming.sequence, transforming.transformer, iterator)
            } else
                FlatteningSequence(sequence, SequenceIdentity as (T) -> T, iterator)
        }
    }
}
