/*
 * Decides how to open a ticket booking link. refresh checks the request's traveller profiles for
 * the outward and return directions; when any child, student or valid-ticket profile is found, it
 * shows a dialog that explains these cases before opening bookingUrl, and otherwise it opens
 * bookingUrl at once. process opens a date and time picker seeded with the request's date, or the
 * current time when there is none. bookingUrl has to be set before refresh, because a null value
 * opens nothing on either path.
 */
package talnolor

import android.content.Context
import androidx.appcompat.app.AlertDialog
import de.talnolor.data.request.connection.TravellerType
import de.talnolor.spf.R
import de.talnolor.utils.AppUtils

class BookTicketViewModel(val requestParams: RequestParams, val context: Context) : BookingDetailsState {
    val bookingEnabled = StateLiveData<Boolean>(false)

    val header = StateLiveData<String>("")
    val bookingUrl = StateLiveData<String>("")

    val connectionState = StateLiveData<TariffData?>()
    val locationState = StateLiveData<TariffFare?>()
    val errorState = StateLiveData<Connection?>()

    override val isLoadingFlow: StateLiveData<Boolean>
        get() = bookingEnabled

    override val error: StateLiveData<String>
        get() = header

    override fun refresh() {
        val (hasChild, hasStudent, hasTraveler) = checkTravellerFlags(requestParams)

        // A second parameter set, built from requestParams with origin and destination swapped,
        // checks the return direction; requestParams itself keeps its order.
        val returnParams = RequestParams(requestParams)
        val returnOrigin = returnParams.origin
        returnParams.origin = returnParams.destination
        returnParams.destination = returnOrigin
        val (hasChildReturn, hasStudentReturn, hasTravelerReturn) = checkTravellerFlags(returnParams)
        if (hasChild || hasStudent || hasTraveler || hasChildReturn || hasStudentReturn || hasTravelerReturn) {
            val bookingInfoDialogBuilder = AlertDialog.Builder(context)

            bookingInfoDialogBuilder.setCancelable(true)
            val title = context.getString(R.string.haf_irishrail_book_ticket_info_title)
            bookingInfoDialogBuilder.setTitle(title)

            // The body starts with the intro text and gains one paragraph for each flag set in
            // either direction, each after a blank line; for example, a child in the return
            // direction gives intro, two newlines, then the child text.
            var body = context.getString(R.string.haf_irishrail_book_ticket_info_intro)
            if (hasChild || hasChildReturn) {
                body = body.withSeparator("\n\n").append(context.getString(R.string.haf_irishrail_book_ticket_info_child)).toString()
            }
            if (hasStudent || hasStudentReturn) {
                body = body.withSeparator("\n\n").append(context.getString(R.string.haf_irishrail_book_ticket_info_student)).toString()
            }
            if (hasTraveler || hasTravelerReturn) {
                body = body.withSeparator("\n\n").append(context.getString(R.string.haf_irishrail_book_ticket_info_free_travel_pass)).toString()
            }
            bookingInfoDialogBuilder.setMessage(body)

            // The book button opens the same bookingUrl as the direct path below, while cancel
            // only closes the dialog.
            bookingInfoDialogBuilder.setPositiveButton(
                context.getString(R.string.haf_irishrail_book_ticket_info_book_tickets)
            ) { _, _ -> bookingUrl.value?.let { AppUtils.viewUrl(context, it, 0) } }
            bookingInfoDialogBuilder.setNegativeButton(context.getString(R.string.haf_cancel), null)

            val bookingInfoDialog = bookingInfoDialogBuilder.create()

            bookingInfoDialog.show()
        } else {
            bookingUrl.value?.let { AppUtils.viewUrl(context, it, 0) }
        }
    }

    override fun process(talnolorViewNavigation: TalnolorViewHost) {
        val cal = requestParams.date ?: TalnolorDateTime()

        val cb = DateSelectionListener(this, cal, talnolorViewNavigation)
        val dateTimePicker = DateTimeChooser(context, cb, cal, requestParams.departure)
        // The offset is the request date's UTC offset minus the current one; a date with the same
        // offset as now gives zero.
        dateTimePicker.offset = cal.getUtcOffset() - TalnolorDateTime().getUtcOffset()
        dateTimePicker.show()
    }

    /**
     * Returns the triple (child, student, valid ticket) for the profile list; a null params or a
     * null tariff part gives all false. Each profile can set one type flag and, separately, the
     * ticket flag, and the loop stops early once all three are true.
     */
    fun checkTravellerFlags(params: RequestParams?): Triple<Boolean, Boolean, Boolean> {
        var hasChild = false
        var hasStudent = false
        var hasTraveler = false
        if (params?.tariffRequestParams == null) {
            return Triple(false, false, false)
        }
        for ((travellerType, validTicket) in params.tariffRequestParams.travellerProfileList) {
            when (travellerType) {
                TravellerType.CHILD -> hasChild = true
                TravellerType.STUDENT -> hasStudent = true
                else -> {}
            }
            if (validTicket) {
                hasTraveler = true
            }
            if (hasChild && hasStudent && hasTraveler) {
                break
            }
        }
        return Triple(hasChild, hasStudent, hasTraveler)
    }
}

/**
 * This text followed by the separator, ready for the next paragraph; an empty text gets no
 * separator.
 */
private fun String.withSeparator(separator: String): StringBuilder =
    StringBuilder(this).apply { if (isNotEmpty()) append(separator) }
