package talnolor

/**
 * The request time of the connection request form; it is the [TripSearchProxy] of the form's
 * date/time button.
 */
interface ConnectionRequestListener : TripSearchProxy {
    fun setRequestTime(value: TalnolorDateTime?)

    fun getRequestTime(): TalnolorDateTime?

    override fun getRequest(): TalnolorDateTime? = getRequestTime()

    override fun setRequest(request: TalnolorDateTime?) = setRequestTime(request)
}
