/*
 * Lazily yields getInitialValue(), then getNextValue() of each previous element, and stops at the
 * first null; each iterator() starts over from the initial value, and hasNext() and next() share
 * advance() so repeated hasNext() calls compute a value only once.
 */
package talnolor

import java.util.NoSuchElementException

class GeneratedSequence<T>(@JvmField val getInitialValue: () -> T?, @JvmField val getNextValue: (T) -> T?) : Sequence<T> {
    override fun iterator(): Iterator<T> = object : Iterator<T> {
        private var state = -2 // -2 for initial unknown, -1 for next unknown, 0 for done, 1 for continue
        private var current: T? = null

        private fun advance() {
            current = if (state == -2) getInitialValue() else getNextValue(current!!)
            state = if (current == null) 0 else 1
        }

        override fun next(): T {
            if (state < 0) {
                advance()
            }

            if (state == 0) {
                throw NoSuchElementException()
            }

            @Suppress("UNCHECKED_CAST")
            val result = current as T
            // Marks the value as consumed so the next call computes its successor from the
            // still-stored current.
            state = -1

            return result
        }

        override fun hasNext(): Boolean {
            if (state < 0) {
                advance()
            }

            return state == 1
        }
    }
}
