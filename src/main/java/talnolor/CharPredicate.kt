/*
 * Character predicate whose mode picks one of two CharChecks tests; three shared instances are
 * exposed as static fields for Java callers.
 */
package talnolor

import kotlin.jvm.internal.Lambda

/** Shared char predicates; [mode] selects which check is applied. */
class CharPredicate(private val mode: Int) : Lambda<Boolean>(1), (Char) -> Boolean {
    /**
     * Modes 0 and 1 both run checkPrimary; any other mode runs checkSecondary.
     */
    override fun invoke(char: Char): Boolean = when (mode) {
        0 -> CharChecks.checkPrimary(char)
        1 -> CharChecks.checkPrimary(char)
        else -> CharChecks.checkSecondary(char)
    }

    companion object {
        @JvmField
        val PRIMARY = CharPredicate(0)

        @JvmField
        val PRIMARY_ALT = CharPredicate(1)

        @JvmField
        val SECONDARY = CharPredicate(2)
    }
}
