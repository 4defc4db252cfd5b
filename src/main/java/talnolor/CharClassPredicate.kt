/*
 * A Char predicate whose constructor type picks which check runs. The companion keeps three shared
 * instances built with types 0, 1 and 2, so callers can reuse them instead of building new
 * predicates.
 */
package talnolor

// Type 0 and 1 check with matchesCharClass, every other type with matchesDigit
class CharClassPredicate(private val type: Int) : (Char) -> Boolean {
    /**
     * Lets an instance be passed anywhere a (Char) -> Boolean function is expected.
     */
    override fun invoke(c: Char): Boolean {
        return checkChar(c)
    }

    private fun checkChar(c: Char): Boolean {
        when (type) {
            0 -> return matchesCharClass(c)
            1 -> return matchesCharClass(c)
        }
        // Any other type value, including negatives, lands here.
        return matchesDigit(
            c
        )
    }

    companion object {
        @JvmField
        val WHITESPACE = CharClassPredicate(0)

        @JvmField
        val LETTER_OR_DIGIT = CharClassPredicate(1)

        @JvmField
        val DIGIT = CharClassPredicate(2)
    }
}
