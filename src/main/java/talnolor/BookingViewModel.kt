package talnolor

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import de.talnolor.spf.R
import de.talnolor.utils.livedata.Event
import de.talnolor.utils.livedata.postEvent

/**
 * View model holding the status of a single booking.
 */
class BookingViewModel(application: Application, service: SpfService) :
    BookingDetailsViewModel(application, service) {

    private val bookingRepository = ContextHolder(application, 0)

    /**
     * Posts the success flag of a cancel operation.
     */
    val bookingCancelled = MutableLiveData<Event<Boolean>>()

    /**
     * The formatted booking number, or an empty string if there is none.
     */
    val bookingNumber = order.map {
        // A null order or a null booking number (the order's booking id) both end up as an empty
        // string.
        it?.label?.let { bookingNumberValue ->
            bookingRepository.context.getString(R.string.haf_xbook_booking_number, bookingNumberValue)
        }.orEmpty()
    }


    /**
     * This view model always reports itself as unsupported.
     */
    public override val isSupported: Boolean
        get() = false

    override fun onOperationResult(operationResult: OperationResult) {
        // Only cancel results are forwarded. Other operations are ignored and post no event.
        if ("CANCEL" == operationResult.operation) {
            bookingCancelled.postEvent(operationResult.success)
        }
    }

}
