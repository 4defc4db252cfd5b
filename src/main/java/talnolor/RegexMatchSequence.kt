/*
 * Splits input lazily into the index ranges that lie between matches, much like a split, where
 * getNextMatch returns the start index and length of the next match at or after a position, or
 * null if none remains. Each iterator has its own state: calcNext works out one range ahead, and
 * hasNext and next use nextState (-1 not yet computed, 0 finished, 1 item ready) so that no range
 * is computed twice. A positive limit caps the number of ranges, and the last range always runs to
 * the end of the input.
 */
package talnolor

class RegexMatchSequence(private val input: CharSequence, private val startIndex: Int, private val limit: Int, private val getNextMatch: (CharSequence, Int) -> Pair<Int, Int>?) : Sequence<IntRange> {
    public override fun iterator(): Iterator<IntRange> {
        return object : Iterator<IntRange> {
            var nextState: Int = -1

            var currentStartIndex: Int

            var nextIndex: Int

            var nextItem: IntRange? = null

            private var counter = 0

            init {
                // The start is clamped to 0..length, so an out-of-range startIndex does not throw.
                currentStartIndex = startIndex.coerceIn(0, input.length)
                nextIndex = currentStartIndex
            }

            private fun calcNext() {
                nextState = if ((nextIndex < 0)) {
                    nextItem = null
                    0
                } else if (limit > 0 && ++counter >= limit || (nextIndex > input.length)) {
                    nextItem = currentStartIndex..input.lastIndex
                    nextIndex = -1
                    1
                } else {
                    // Example: with input "a,b" and a match at (1, 1), the first range is 0 until
                    // 1 ("a"), the search resumes at 2, null follows, and the last range is 2..2
                    // ("b").
                    val match = getNextMatch.invoke(input, nextIndex)
                    if (match == null) {
                        nextItem = currentStartIndex..input.lastIndex
                        nextIndex = -1
                        1
                    } else {
                        val index = match.first
                        val length = match.second
                        nextItem = currentStartIndex until index
                        currentStartIndex = index + length
                        // After a zero-length match the search moves one position further, so the
                        // same empty match is not returned again, but the next range still starts
                        // at the match end.
                        nextIndex = currentStartIndex + (if ((length == 0)) 1 else 0)
                        1
                    }
                }
            }

            override fun hasNext(): Boolean {
                if ((nextState == -1)) calcNext()
                return (nextState == 1)
            }

            override fun next(): IntRange {
                if ((nextState == -1)) calcNext()
                if ((nextState == 0)) throw NoSuchElementException()
                val result = nextItem
                nextItem = null
                nextState = -1
                // nextItem is always set whenever nextState is 1, and state 0 has already thrown
                // above.
                return result!!
            }
        }
    }

}
