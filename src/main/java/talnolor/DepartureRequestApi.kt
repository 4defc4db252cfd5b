package talnolor

/**
 * The held request of the departure board: direction, time, and how a request is checked and
 * stored.
 */
interface DepartureRequestApi {

    fun setDeparture(departure: Boolean)

    fun isDeparture(): Boolean

    fun setDateTime(dateTime: TalnolorDateTime)

    fun getDateTime(): TalnolorDateTime?

    /**
     * Switches the direction of [value] to one the configuration supports.
     */
    fun normalizeDeparture(value: AbstractRequestParams)

    /**
     * Stores [rp] so the next start can take it up again.
     */
    fun persistRequest(rp: AbstractRequestParams)
}
