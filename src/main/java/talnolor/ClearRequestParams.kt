/*
 * Empties the given connection request params by calling reset on them.
 */
package talnolor

object ClearRequestParams : (ConnectionRequestParams) -> Unit {
    override fun invoke(requestParams: ConnectionRequestParams) {
        requestParams.reset()
    }
}
