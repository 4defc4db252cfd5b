package talnolor

/**
 * Makes new connection requests, e.g. for a shortcut that fills in only its target.
 */
object ConnectionRequestProvider {

    /**
     * A new connection request without locations and time.
     */
    @JvmStatic
    fun create(): RequestParams = RequestParams(null, null, null)
}
