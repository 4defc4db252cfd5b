package talnolor

/**
 * Applies [TalnolorUtils.normalize] to a string.
 */
object StringTransform: Function1<String, Any?> {
    /**
     * Stateless singleton, usable wherever a String-to-value function is expected.
     */
    override fun invoke(p1: String) = TalnolorUtils.normalize(p1)
}
