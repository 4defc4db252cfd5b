/*
 * Shows a scooter booking's details. It loads the order, then refreshes usage, and reads the
 * booking-state properties from that usage to build the vehicle title and battery text. Operations
 * are sent with optional coordinates, and a failed operation posts an error event. Price text
 * comes from the first order item's offer properties.
 */
package de.talnolor.booking.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import de.talnolor.utils.livedata.Event
import de.talnolor.booking.R
import de.talnolor.booking.service.BookingService
import de.talnolor.booking.service.GeoLocation
import de.talnolor.booking.service.MSPOperationParameters
import de.talnolor.booking.service.TierBookingStateProperties
import de.talnolor.booking.service.TierOperationDto
import de.talnolor.booking.service.TierOrderItemResponseDto

class TierBookingDetailsViewModel(application: Application, service: BookingService) : BookingDetailsViewModel(application, service) {

    val isLoading = MutableLiveData(false)

    override val formatter = TierBookingHelper(application)

    init {
        // Instance is created but never used
        MutableLiveData<Any>()
    }

    /**
     * After the base load, updateUsage refreshes usage, which feeds bookingState and every value
     * derived from it.
     */
    public override suspend fun getOrderDetails(orderId: String) {
        super.getOrderDetails(orderId)
        updateUsage()
    }

    fun startOperation(operation: String?, location: GeoLocation?) {
        // Without a location the parameters stay null and the operation is sent with no
        // coordinates; lon is passed as lng.
        val operationParameters = location?.let { MSPOperationParameters(lat = it.lat, lng = it.lon) }
        executeOperation(TierOperationDto(operation, operationParameters))
    }

    /**
     * Emits null when usage or its descriptor is missing, or when its properties are not
     * TierBookingStateProperties.
     */
    val bookingState = usage.map {
        val state = it?.descriptor?.properties as? TierBookingStateProperties
        state
    }

    public val hasText = orderStatusText.map { it?.isNotBlank() }

    val vehicleTitle:LiveData<String> = bookingState.map {
        val vehicleCode = it?.vehicleCode.toString()
        formatter.context.getString(R.string.haf_xbook_tier_scooter_no, vehicleCode)
    }

    val batteryLevel: LiveData<String?> = bookingState.map {
        // Truncates rather than rounds, so 87.9 becomes "87%"; a missing level gives null.
        it?.batteryLevel?.let{"${it.toInt()}%"}
    }

    override fun formatOrderStatus(orderWrapper: BookingOrderWrapper?): String {
        // Only the first order item is read; first() throws on an empty item list, while a null
        // list leaves every price input null.
        val details = orderWrapper?.order?.orderItems?.first() as? TierOrderItemResponseDto
        val offer = details?.offer
        val props = offer?.properties

        return BookingUtils.formatPrice(
            props?.priceFrom,
            props?.priceTo,
            PriceFormatter(formatter, props?.priceLabel)
        )
    }

    override fun onOperationFinished(operation: String, success: Boolean) {
         // Success posts nothing; each failure posts a new Event to _error.
         if(!success) _error.postValue(Event<Any>(Unit))
    }

}
