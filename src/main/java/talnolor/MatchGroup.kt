/*
 * Pairs a captured string with its MatchRange, with value-based equality.
 */
package talnolor

data class MatchGroup(val value: String, val range: MatchRange)
