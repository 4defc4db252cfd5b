/*
 * Fragment that shows return-trip fares once an outbound fare is known. It binds the footer,
 * header, date button and passenger text, and reports combined prices into a lazily built
 * BookTicketViewModel that it exposes as matrixHelper. The base class gets onTariffUpdate through
 * priceCallback; each call adds the outbound and return amounts, turns booking on or off, and sets
 * the booking link and error state. ReturnTripClickListener opens a DateTimeChooser, and its
 * DateSelectionListener pushes new RequestParams into viewModel. queryParams must be set before
 * bookTicketViewModel is first read; while it is null, the callback and both listeners do nothing.
 */
package talnolor

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import de.talnolor.android.R
import de.talnolor.ui.view.DateTimeButton
import de.talnolor.ui.view.IrishRailTariffFooter
import de.talnolor.utils.TariffUtils
import de.talnolor.utils.getCurrencyString
import de.talnolor.utils.options.ManagePassengersDescriptionProvider
import de.talnolor.utils.livedata.observeNonNull

class OutboundDateFragment : ConnectionOverviewFragment() {

    var tariff: TariffData? = null

    var outboundConnection: TariffFare? = null

    var returnFooter: IrishRailTariffFooter? = null
    var returnTripHeader: LinearLayout? = null
    var dateTimeButton: DateTimeButton? = null
    var managePassengersText: TextView? = null
    var dateFormatter: RequestDateTimeFormatter? = null

    /**
     * Only the Lazy is built here, so the arguments are read on the first .value and not while the
     * fragment is being constructed.
     */
    private val outboundDate = getOutboundDate()

    var queryParams: RequestParams? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        returnFooter = view.findViewById(R.id.retrun_footer_irish_rail_tariff)
        returnTripHeader = view.findViewById(R.id.container_return_trip_header)
        dateTimeButton = view.findViewById(de.talnolor.spf.R.id.button_datetime)
        managePassengersText = view.findViewById(R.id.text_manage_passengers)
        dateFormatter = RequestDateTimeFormatter(requireContext())
        // The passenger description is rebuilt on every requestParams emission, and a null
        // emission leaves the old text in place.
        viewModel.requestParams.observe(viewLifecycleOwner) { params ->
            params?.let { managePassengersText?.text = ManagePassengersDescriptionProvider(it, requireContext(), false).getOptionsDescription() }
        }
    }

    /**
     * The first argument is taken as the return fare, and the tariffResult argument is ignored in
     * favour of the tariff and outboundConnection fields.
     */
    private val onTariffUpdate: (outboundConnection: TariffFare?, tariffResult: TariffData?, requestButton: View, tariffErrorReason: Connection?) -> Unit =
        { priceReturn, _, requestButton, tariffErrorReason ->
            queryParams?.let { queryParams ->
                val outboundPrice = outboundConnection?.price?.amount ?: 0
                // A missing amount counts as 0; for example, outbound 1500 plus return 1200 posts
                // a header of 2700 in the outbound currency.
                val returnPrice = priceReturn?.price?.amount ?: 0

                // Booking is possible only once a return fare has been chosen.
                matrixHelper.bookingEnabled.postValue(priceReturn != null)

                matrixHelper.header.postValue(
                    requireContext().getCurrencyString(
                        outboundPrice + returnPrice,
                        outboundConnection?.price?.currency
                    )
                )

                if (priceReturn != null) {
                    // The link is posted only when both a return fare and a tariff exist; with no
                    // outboundConnection, a null URL is posted.
                    tariff?.let { tariff ->
                        matrixHelper.bookingUrl.postValue(
                            outboundConnection?.let {
                                TariffUtils.getIrishRailReturnTariffLink(
                                    tariff,
                                    it,
                                    priceReturn
                                );
                            }
                        )
                    }
                }
                // This is posted on every call, so a null reason clears an earlier error.
                matrixHelper.errorState.postValue(
                    tariffErrorReason
                )
                with(TravellerProfileUtils) { refreshConnectionViews(requestButton) }
            }
        }

    inner class DateSelectionListener : ResultListener {
        override fun onResult(value: TalnolorDateTime?, forward: Boolean) {
            // An update is made whenever value is null, or when the date or the departure flag
            // differs from the current params.
            queryParams?.let { params ->
                if (value == null || value != params.date || forward != params.departure) {
                    // The current params are copied so the object now held stays unchanged until
                    // viewModel takes the new one.
                    val newParams = RequestParams(params)
                    newParams.setDate(value, false)
                    newParams.departure = forward

                    dateFormatter?.format(newParams)?.let {
                        dateTimeButton?.setText(it)
                    }

                    viewModel.updateRequestParams(newParams, false)
                }
            }
        }
    }

    /**
     * The first read needs a non-null queryParams; the model starts with booking off and a header
     * showing only the outbound price.
     */
    val bookTicketViewModel by lazy {
        BookTicketViewModel(
            queryParams!!,
            requireContext()
        ).apply {
            bookingEnabled.postValue(false)
            header.postValue(
                requireContext().getCurrencyString(
                    outboundConnection?.price?.amount ?: 0,
                    outboundConnection?.price?.currency
                )
            )
        }
    }

    override val matrixHelper get() = bookTicketViewModel

    override val priceCallback get() = onTariffUpdate

    inner class ReturnTripClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            queryParams?.let { params ->
                var time = params.date
                // With no date in the params, the chooser opens at the current time.
                if (time == null) {
                    time = TalnolorDateTime()
                }
                val chooser = DateTimeChooser(
                    requireContext(),
                    DateSelectionListener(),
                    time,
                    params.departure
                )
                // The outbound date argument must be positive, or value is null. The offset is the
                // outbound date's UTC offset minus the current one, so a 60 against a 0 gives 60.
                chooser.offset = outboundDate.value!!.utcOffset - TalnolorDateTime().utcOffset
                chooser.show()
            }
        }
    }

    private fun getOutboundDate(): Lazy<TalnolorDateTime?> = lazy {
        // A missing, zero or negative argument counts as no outbound date.
        val time = requireArguments().getLong("irishrail_outboundDate", 0).takeIf { it > 0 }

        time?.let { TalnolorDateTime(it) }
    }

}
