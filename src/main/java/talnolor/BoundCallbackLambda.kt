/*
 * Ignores the throwable and passes the bound argument to target.
 */
package talnolor

class BoundCallbackLambda(
    private val target: BoundCallback,
    private val argument: Any?
) : Function1<Throwable?, Unit> {

    override fun invoke(e: Throwable?) {
        target.call(argument)
    }
}
