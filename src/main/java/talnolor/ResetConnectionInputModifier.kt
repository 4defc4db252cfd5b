/*
 * Clears the start and destination of the given connection request parameters.
 */
package talnolor

object ResetConnectionInputModifier : (RequestParams) -> Unit {
    override fun invoke(params: RequestParams) {
        params.start = null
        params.destination = null
    }
}
