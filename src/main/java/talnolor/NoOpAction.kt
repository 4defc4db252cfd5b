/*
 * Shared zero-argument callback that does nothing, for places that require a function.
 */
package talnolor

object NoOpAction : Function0<Unit> {
    override fun invoke() = Unit
}
