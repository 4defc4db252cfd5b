/*
 * Wraps a LiveMapController as a suspend function that calls its delay.
 */
package talnolor

class DelayReference(private val receiver: LiveMapController) : suspend () -> Unit {

    override suspend operator fun invoke() {
        receiver.delay()
    }
}
