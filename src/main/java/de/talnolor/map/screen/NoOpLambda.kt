/*
 * A single shared no-argument callback that does nothing, for places that require a () -> Unit.
 */
package de.talnolor.map.screen

object NoOpLambda : () -> Unit {
    override operator fun invoke() {
    }
}
