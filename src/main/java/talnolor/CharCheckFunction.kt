/*
 * Turns a character test from TalnolorUtils into a (Char) -> Boolean function object chosen by
 * kind, and the companion keeps three shared instances.
 */
package talnolor

class CharCheckFunction(val kind: Int) : Function1<Char, Boolean> {
    public override fun invoke(c: Char): Boolean {
        return when (kind) {
            0 -> check(c)
            1 -> check(c)
            2 -> check(c)
            else -> check(c)
        }
    }

    /**
     * Kinds 0 and 1 use the first category. Kind 2 and any other value use the second category.
     */
    fun check(c: Char): Boolean {
        return when (kind) {
            0 -> TalnolorUtils.matchesFirstCategory(c)
            1 -> TalnolorUtils.matchesFirstCategory(c)
            else -> TalnolorUtils.matchesSecondCategory(c)
        }
    }

    companion object {
        val primaryCheck = CharCheckFunction(0)
        val secondaryCheck = CharCheckFunction(1)
        val tertiaryCheck = CharCheckFunction(2)
    }
}
