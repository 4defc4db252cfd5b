package talnolor

/**
 * Strict-mode rules for fragments: a policy holds the listener that is told of each violation.
 */
object StrictModeRules {

    fun interface ViolationListener {
        fun onViolation(violation: FragmentStateException)
    }

    class PolicyHolder(@JvmField val listener: ViolationListener)
}
