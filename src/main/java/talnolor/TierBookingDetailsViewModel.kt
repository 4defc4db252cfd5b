/*
 * View model for a scooter booking's detail screen, built on the base booking view model's
 * LiveData. The booking state is read from usageDto and feeds the scooter number and battery
 * texts. orderLabel feeds hasValidCode, and the label itself is the tariff text built from the
 * first order item's offer. A failed operation fires showOfferScreen, and submitBooking starts the
 * booking operation with the optional location.
 */
package talnolor

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import de.talnolor.utils.livedata.Event
import de.talnolor.utils.livedata.postEvent

class TierBookingDetailsViewModel(application: Application, service: SpfService) : BookingDetailsViewModel(application, service) {
    override var texts = ContextAware(application)
    val hasValidCode: LiveData<Boolean?>
    val scooterNumberText: LiveData<String>

    /** note that (!) this value will have % appended to the text */
    val percentageText: LiveData<String?>

    /** Fires when the offer screen is to be shown again (after a failed operation). */
    val showOfferScreen: MutableLiveData<Event<Unit>>

    init {
        showOfferScreen = MutableLiveData<Event<Unit>>()
        // The safe cast turns any other properties type, or a missing descriptor, into null, and
        // the derived texts below handle that null.
        val bookingState = usageDto.map { it?.descriptor?.properties as? TierBookingStateProperties }
        // Null label gives null; a blank label gives false.
        hasValidCode = orderLabel.map { it?.isNotBlank() }
        scooterNumberText = bookingState.map {
            texts.context.getString(de.talnolor.spf.R.string.haf_xbook_tier_scooter_no, it?.vehicleCode.toString())
        }
        percentageText = bookingState.map {
            // A missing state or battery level gives null. toInt drops any fraction, so a level of
            // 87.9 shows as "87%".
            it?.batteryLevel?.let { level ->
                "${level.toInt()}%"
            }
        }
    }

    val isLoading = MutableLiveData(false)

    override suspend fun getOrderDetails(itemId: String?) {
        super.getOrderDetails(itemId)
        // Usage is refreshed only after the parent has loaded the order details.
        updateUsage()
    }

    /**
     * Returns the tariff information text of the given order, or null if its prices are unknown.
     */
    override fun getOrderLabel(order: Order?): String? {
        // Only the first order item is read, and only when it is a TierOrderItemResponseDto;
        // anything else leaves all three values null.
        val offerProperties = order?.orderResponseDto?.items?.firstOrNull()?.let { it as? TierOrderItemResponseDto }?.offer?.offerProperties
        val startPrice = offerProperties?.rentalStartPrice
        val runningPrice = offerProperties?.rentalRunningPricePerMinute
        val currency = offerProperties?.currency
        // Both prices are needed and are cut to Int before formatting; the currency may be null
        // and is passed through as is.
        return if (startPrice != null && runningPrice != null) {
            return texts.context.getString(de.talnolor.spf.R.string.haf_xbook_tier_tariff_info, texts.formatCurrency(startPrice.toInt(), currency), texts.formatCurrency(runningPrice.toInt(), currency))
        } else
            null
    }

    override fun onOperationResult(operationResult: OperationResult) {
        if (!operationResult.success) {
            // Successful results post nothing here.
            showOfferScreen.postEvent()
        }
    }

    fun submitBooking(bookingId: String, location: GeoLocation?) {
        // Without a location no offer parameters are sent.
        val offerParam = location?.let { MSPOperationParameters(latitude = it.lat, longitude = it.lng) }
        executeOperation(TierOperationDto(bookingId, offerParam))
    }

}
