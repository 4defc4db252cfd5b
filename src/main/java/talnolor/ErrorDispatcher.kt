/*
 * Forwards each non-null throwable to both targets, first then second; a null argument does
 * nothing.
 */
package talnolor

class ErrorDispatcher internal constructor(
    private val firstTarget: ErrorTarget, private val secondTarget: ErrorTarget
) : Function1<Throwable?, Unit> {
    override fun invoke(p1: Throwable?) {
        if (p1 != null) {
            firstTarget.onError(p1)
            secondTarget.onError(p1)
        }
    }
}
