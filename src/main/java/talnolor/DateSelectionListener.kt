/*
 * Turns a picked date into a request that runs the other way, then opens an OutboundDateFragment
 * for it through the view host.
 */
package talnolor

class DateSelectionListener(
    val owner: BookTicketViewModel,
    val currentDate: TalnolorDateTime?,
    val navigation: TalnolorViewHost
) :
    ResultListener {
    override fun onResult(selectedDate: TalnolorDateTime, flag: Boolean) {
        val sourceRequest = owner.requestParams
        val params = RequestParams(sourceRequest)
        val fromLoc = params.origin
        // Origin and destination are swapped so that the new request runs in the opposite
        // direction.
        params.origin = params.destination
        params.destination = fromLoc
        // The reconstruction key comes from the error state and is null when that state holds no
        // value.
        params.connectionReference = owner.errorState.value?.reconstructionKey
        params.setDate(selectedDate, false)

        val frag = OutboundDateFragment()
        val bundle = ConnectionOverviewFragment.buildArguments(params)

        // The outbound date is put into the arguments only when a current date was given.
        currentDate?.let {
            val mutableDateTime = currentDate.mutableDateTime
            bundle.putLong(
                "irishrail_outboundDate",
                mutableDateTime.millis
            )
        }

        frag.arguments = bundle
        owner.connectionState.value?.let { frag.tariff = it }
        owner.locationState.value?.let { frag.outboundConnection = it }

        // The fragment's tariff and outbound connection are set only from states that hold a
        // value.
        navigation.insertView(frag, 7)
    }
}
