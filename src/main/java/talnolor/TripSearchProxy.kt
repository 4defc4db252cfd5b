package talnolor

/**
 * Holds the request time that a [TripSearchController] shows on its date/time button and changes
 * from its picker. A null time means "now".
 */
interface TripSearchProxy {
    fun getRequest(): TalnolorDateTime?

    fun setRequest(request: TalnolorDateTime?)

    /**
     * The time shown on the date/time button: the request time.
     */
    fun getDateTime(): TalnolorDateTime? = getRequest()
}
