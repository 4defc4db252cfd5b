/*
 * Steps through chars from start toward end by step and stops after end itself has been returned.
 */
package talnolor

import java.util.NoSuchElementException

class CharRangeIterator(start: Char, private val end: Char, private val step: Int) : CharIterator() {
    // false as soon as the progression is empty or exhausted
    private var inRange: Boolean = if (step > 0) start <= end else start >= end
    /**
     * An empty progression starts at end with inRange false, so the first nextChar throws.
     */
    private var next: Int = if (inRange) start.toInt() else end.toInt()

    override fun hasNext(): Boolean {
        return inRange
    }

    override fun nextChar(): Char {
        val value = next
        // Hitting end returns it once and clears inRange, so 'a' to 'c' by 1 yields a, b, c, then
        // throws.
        if (value == end.toInt()) {
            if (!inRange) throw NoSuchElementException()
            inRange = false
        } else next += step
        return value.toChar()
    }
}
