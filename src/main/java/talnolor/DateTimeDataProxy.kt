package talnolor

/**
 * The request time of a [TripSearchController] kept in a [DateTimeData]. The time is always a
 * departure time: the direction cannot be changed.
 */
class DateTimeDataProxy(private val data: DateTimeData) : TripSearchProxy, PreferenceSource {
    override fun getRequest(): TalnolorDateTime? = data.dateTime

    override fun setRequest(request: TalnolorDateTime?) {
        data.dateTime = request
    }

    override fun get(): Boolean = true

    override fun set(value: Boolean) {}
}
