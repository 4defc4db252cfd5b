/*
 * A callback that cancels the wrapped ErrorHandler when invoked and ignores the throwable passed
 * in.
 */
package talnolor

import kotlin.jvm.internal.Lambda

class ErrorCallbackLambda2(private val task: ErrorHandler) : Lambda<Unit>(1),
    Function1<Throwable?, Unit> {
    override fun invoke(error: Throwable?) {
        task.cancel()
    }
}
