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
        // From and to are swapped, so the new search runs in the opposite direction.
        val fromLoc = params.fromLocation
        params.fromLocation = params.toLocation
        params.toLocation = fromLoc
        params.reconstructionKey = owner.errorState.value?.reconstructionKey
        params.applyDateTime(selectedDate, false)

        val frag = OutboundDateFragment()
        val bundle = ConnectionOverviewFragment.newInstanceWithDefaults(params)

        // The outbound date is stored only when a current date exists; otherwise the bundle gets
        // no such key.
        currentDate?.let {
            val mutableDateTime = currentDate.mutableDateTime
            bundle.putLong(
                "irishrail_outboundDate",
                mutableDateTime.millis
            )
        }

        frag.arguments = bundle
        owner.connectionState.value?.let { frag.tariffData = it }
        owner.locationState.value?.let { frag.fare = it }

        navigation.insertView(frag, 7)
    }
}
