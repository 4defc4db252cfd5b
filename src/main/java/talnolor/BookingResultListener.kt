/*
 * Posts each booking result message to the host's result-holder live data; the network-error flag
 * is ignored.
 */
package talnolor

class BookingResultListener(@JvmField val host: BookingResultHost) : ResultCallback {
    override fun onResult(errorMessage: TalnolorDateTime?, networkError: Boolean) {
        (host.resultHolder.liveData as SettableLiveData<TalnolorDateTime?>).postValue(errorMessage)
    }
}
