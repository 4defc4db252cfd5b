package talnolor

import android.app.Application
import androidx.lifecycle.LiveData
import de.talnolor.spf.R
import de.talnolor.utils.getCurrencyString
import de.talnolor.utils.livedata.Event
import de.talnolor.utils.livedata.postEvent

/**
 * Booking details for nextbike rentals. Lock, tariff and label texts come from the first order
 * item, and the remaining fields come from the usage's booking state.
 */
class NextbikeBookingDetailsViewModel(application: Application, service: SpfService) :
    BookingDetailsViewModel(application, service) {

    var contextWrapper = ContextView2(application)
    /**
     * This is null unless the usage descriptor's properties are a NextbikeBookingStateProperties, so every
     * mapper built on it then yields null.
     */
    private val bookingState = FlowOperators.map(usageDto, ReservationMapper())
    // True if one of the offered lock types requires a code to be entered
    val codeRequired = FlowOperators.map(order, object : Callback2 {
        override fun apply(input: Any?): Any? {
            val order = input as Order?
            val item = order?.orderResponseDto?.items?.let { ListHelper.firstOrNull(it) } as? NextBikeOrderItemResponseDto
            val properties = item?.offer?.offerProperties as NextbikeOfferProperties?
            return properties?.lockTypes?.any { it == "analog_code_lock" || it == "fork_lock" }
        }
    })
    val orderNumber = FlowOperators.map(
        bookingState, VehicleCodeMapper()
    )
    /**
     * Both lock texts stay null while codeRequired is unknown, and only switch once the order is
     * known.
     */
    val lockDescription = FlowOperators.map(codeRequired, object : Callback2 {
        override fun apply(input: Any?): Any? {
            val required = input as Boolean?
            return if (required == null) null else contextWrapper.context.getString(if (required) R.string.haf_xbook_nextbike_enter_code else R.string.haf_xbook_nextbike_open_lock_descr)
        }
    })
    val lockButtonText = FlowOperators.map(codeRequired, object : Callback2 {
        override fun apply(input: Any?): Any? {
            val required = input as Boolean?
            return if (required == null) null else contextWrapper.context.getString(if (required) R.string.haf_xbook_nextbike_ok else R.string.haf_xbook_nextbike_open_lock)
        }
    })
    val unlockResult = SettableLiveData<Event<Boolean>>()
    val unlockResults: LiveData<Event<Boolean>> = unlockResult
    val productName = FlowOperators.map(
        bookingState,
        ProductMapper()
    )
    val validity = FlowOperators.map(
        bookingState,
        ValidityMapper()
    )
    val bikeType = FlowOperators.map(
        bookingState,
        StatusMapper()
    )
    val vehicleLabel = FlowOperators.map(bookingState, object : Callback2 {
        override fun apply(input: Any?): Any? {
            val number = (input as NextbikeBookingStateProperties?)?.let { it.bikeNumber }
            // The label is formatted even without a booking state, with a null bike number as the
            // argument.
            return contextWrapper.context.getString(R.string.haf_xbook_nextbike_no, number)
        }
    })

    override fun getTexts(): BookingTexts = contextWrapper

    override suspend fun getOrderDetails(proUserInfo: String) {
        super.getOrderDetails(proUserInfo)
        // A null value counts as not required, so usage is refreshed only when a code lock is
        // confirmed after the base load.
        if (codeRequired.getValue() == true) {
            updateUsage()
        }
    }

    override fun getOrderLabel(order: Order?): String? {
        val properties =
            order?.orderResponseDto?.items?.let { ListHelper.firstOrNull(it) }
                ?.let {
                    val item = it as? NextBikeOrderItemResponseDto
                    item?.let { it.offer }?.let { it.offerProperties } as NextbikeOfferProperties?
                }

        return if (properties != null) {
            val cw = contextWrapper
            // A missing free time, price or interval is treated as 0. Minutes come from integer
            // division, so 1800 s of free time gives 30 and a 90 s interval gives 1.
            val freeSeconds = properties.rentalFreeTimeInSec ?: 0
            val messageRes = if (freeSeconds > 0) R.string.haf_xbook_nextbike_tariff_info_with_free_time else R.string.haf_xbook_nextbike_tariff_info
            // The price is always formatted as EUR, whatever the offer says.
            val price = getCurrencyString(
                cw.context,
                properties.rentalRunningPrice ?: 0,
                "EUR"
            )
            cw.context.getString(
                messageRes,
                freeSeconds / 60,
                price,
                (properties.rentalRunningIntervalInSec ?: 0) / 60
            )
        } else null
    }

    class ReservationMapper : Callback2 {
        override fun apply(input: Any?): Any? {
            val taxiUsage = input as TaxiUsageBase?
            return (taxiUsage?.getUsageDescriptor()?.properties) as? NextbikeBookingStateProperties
        }
    }

    class VehicleCodeMapper : Callback2 {
        override fun apply(input: Any?): Any? = (input as NextbikeBookingStateProperties?)?.let {it.code }
    }

    class ProductMapper : Callback2 {
        override fun apply(input: Any?): Any? = (input as NextbikeBookingStateProperties?)?.let {it.rentalId }
    }

    class ValidityMapper : Callback2 {
        override fun apply(input: Any?): Any? = (input as NextbikeBookingStateProperties?)?.let { it.returnViaApp }
    }

    class StatusMapper : Callback2 {
        override fun apply(input: Any?): Any? = (input as NextbikeBookingStateProperties?)?.let { it.bikeType }
    }

    override fun onOperationResult(operationResult: OperationResult) {
        // Only UNLOCK_VEHICLE results are forwarded. postEvent lets this run off the main thread.
        if (operationResult.type == "UNLOCK_VEHICLE") {
            unlockResult.postEvent(operationResult.success)
        }
    }
}
