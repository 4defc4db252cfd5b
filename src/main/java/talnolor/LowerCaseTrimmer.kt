/*
 * Lowercases a string, then trims its surrounding whitespace, as a reusable function object.
 */
package talnolor

object LowerCaseTrimmer : (String) -> String {
    override fun invoke(s: String) = s.lowercase().trim()
}
