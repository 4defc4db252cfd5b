/*
 * Scans a character sequence for the earliest position at which any of the given strings matches.
 * It returns that position with the length of the matched string, or null when nothing matches.
 */
package talnolor

// Finds the first of the strings at or after the start index and returns its index and the matched length
class SubstringMatchFinder(private val strings: List<String>, private val ignoreCase: Boolean) : (CharSequence, Int) -> Pair<Int, Int>? {
    override fun invoke(charSequence: CharSequence, startIndex: Int): Pair<Int, Int>? {
        // A single case-sensitive string uses plain indexOf; every other case tests each position
        // in turn.
        val match: Pair<Int, String>? = if (!ignoreCase && strings.size == 1) {
            val firstString = strings.single()
            val index = charSequence.indexOf(firstString, startIndex)
            if (index >= 0) index to firstString else null
        } else {
            // A negative start is clamped to 0, and the range includes length itself, so an empty
            // string can match at the end.
            val indices = startIndex.coerceAtLeast(0)..charSequence.length
            var found: Pair<Int, String>? = null
            if (charSequence is String) {
                for (index in indices) {
                    // At each position the first string in list order that matches wins: with "ab"
                    // listed before "abc", a match at the same index gives length 2.
                    val matchingString = strings.firstOrNull { it.regionMatches(0, charSequence, index, it.length, ignoreCase) }
                    if (matchingString != null) {
                        found = index to matchingString
                        break
                    }
                }
            } else {
                for (index in indices) {
                    // Same rule as above, for sequences that are not Strings.
                    val matchingString = strings.firstOrNull { it.regionMatchesImpl(0, charSequence, index, it.length, ignoreCase) }
                    if (matchingString != null) {
                        found = index to matchingString
                        break
                    }
                }
            }
            found
        }
        // For "xxabc" from 0 with ["bc", "abc"], "abc" matches at 2 before "bc" can match at 3, so
        // the result is (2, 3).
        return match?.let { it.first to it.second.length }
    }
}
