/*
 * Character predicates chosen by a private integer kind and exposed only as three shared
 * instances.
 */
package talnolor

class CharMatcher private constructor(private val kind: Int) : (Char) -> Boolean {

    override fun invoke(c: Char): Boolean = when (kind) {
        0 -> c == ':'
        1 -> c.isWhitespace()
        else -> c.isWhitespace()
    }

    companion object {

        val colonMatcher = CharMatcher(0)

        /**
         * Matches whitespace, as does fallbackMatcher; only colonMatcher tests for ':'.
         */
        val letterMatcher = CharMatcher(1)

        val fallbackMatcher = CharMatcher(2)
    }
}
