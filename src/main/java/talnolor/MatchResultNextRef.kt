/*
 * A function object that returns the regex match following the given one, or null when there is
 * none.
 */
package talnolor

object MatchResultNextRef : (MatchResult) -> MatchResult? {
    override fun invoke(m: MatchResult) = m.next()
}
