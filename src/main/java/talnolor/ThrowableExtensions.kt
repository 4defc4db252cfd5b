package talnolor

object ThrowableExtensions {
    @JvmField
    val addSuppressedMethod = MiscUtils.lazy(
        AddSuppressedMethodProvider
    )

    /**
     * Calls [java.lang.Throwable.addSuppressed] through reflection where the method is available.
     */
    @JvmStatic
    fun Throwable.addSuppressed(other: Throwable) {
        // The lookup runs once, lazily; if the method is unavailable the call does nothing.
        val m = addSuppressedMethod.value
        if (m != null) {
            m(this, other)
        }
    }
}
