/*
 * Drives the Nextbike booking details screen by deriving display LiveData from the inherited order
 * and usageDto streams. Lock texts follow codeRequired, which reads the lock types of the first
 * order item's offer. Code, rental id, return flag, bike type and vehicle label come from the
 * usage's NextbikeBookingStateProperties via small mapper classes. Unlock outcomes reported
 * through onOperationResult are posted as Events, and loading order details also updates the usage
 * when a code lock is involved.
 */
package talnolor

import android.app.Application
import androidx.lifecycle.LiveData
import de.talnolor.utils.getCurrencyString
import de.talnolor.spf.R
import de.talnolor.utils.livedata.Event
import de.talnolor.utils.livedata.postEvent

class NextbikeBookingDetailsViewModel(application: Application, service: SpfService) :
    BookingDetailsViewModel(application, service) {

    /**
     * Supplies both the string lookups used below and, through texts, the inherited BookingTexts.
     */
    var contextWrapper = NextbikeStrings(application)
    /**
     * This is null unless the usage descriptor's properties are a NextbikeBookingStateProperties, so every
     * mapper built on it then yields null.
     */
    private val bookingState = LiveDataTransformations.map(usageDto, ReservationMapper())
    // True if one of the offered lock types requires a code to be entered
    val codeRequired: LiveData<Boolean?> = LiveDataTransformations.map(order, object : ValueMapper<Order?, Boolean?> {
        override fun apply(input: Order?): Boolean? {
            val order = input
            // Only the first item counts; a missing order, an item of another type or absent
            // lockTypes leaves the result null rather than false.
            val item = order?.orderResponseDto?.items?.firstOrNull() as? NextBikeOrderItemResponseDto
            val properties = item?.offer?.offerProperties
            return properties?.lockTypes?.any { it == "analog_code_lock" || it == "fork_lock" }
        }
    })
    /**
     * Despite its name this holds the lock code from the booking state, which codeAvailable tests
     * for emptiness.
     */
    val orderNumber = LiveDataTransformations.map(
        bookingState, VehicleCodeMapper()
    )
    val lockDescription: LiveData<String?> = LiveDataTransformations.map(codeRequired, object : ValueMapper<Boolean?, String?> {
        override fun apply(input: Boolean?): String? {
            val required = input
            // Null passes through as null, so the text stays unset until the order says whether a
            // code is needed.
            return if (required == null) null else contextWrapper.context.getString(if (required) R.string.haf_xbook_nextbike_enter_code else R.string.haf_xbook_nextbike_open_lock_descr)
        }
    })
    val lockButtonText: LiveData<String?> = LiveDataTransformations.map(codeRequired, object : ValueMapper<Boolean?, String?> {
        override fun apply(input: Boolean?): String? {
            val required = input
            return if (required == null) null else contextWrapper.context.getString(if (required) R.string.haf_xbook_nextbike_ok else R.string.haf_xbook_nextbike_open_lock)
        }
    })
    /** Whether the booking state carries a lock code that can be shown. */
    val codeAvailable: LiveData<Boolean> = LiveDataTransformations.map(orderNumber, ValueMapper<String?, Boolean> { !it.isNullOrEmpty() })
    /**
     * Mutable source for unlock results, exposed to observers only as unlockResults.
     */
    val unlockResult = SettableLiveData<Event<Boolean>>()
    val unlockResults: LiveData<Event<Boolean>> = unlockResult
    val productName = LiveDataTransformations.map(
        bookingState,
        ProductMapper()
    )
    val validity = LiveDataTransformations.map(
        bookingState,
        ValidityMapper()
    )
    val bikeType = LiveDataTransformations.map(
        bookingState,
        StatusMapper()
    )
    val vehicleLabel: LiveData<String?> = LiveDataTransformations.map(bookingState, object : ValueMapper<NextbikeBookingStateProperties?, String?> {
        override fun apply(input: NextbikeBookingStateProperties?): String? {
            val number = input?.let { it.bikeNumber }
            // Without a booking state or a bike number there is no label.
            return number?.let { contextWrapper.context.getString(R.string.haf_xbook_nextbike_no, it) }
        }
    })

    override val texts: BookingTexts
        get() = contextWrapper

    override suspend fun getOrderDetails(proUserInfo: String?) {
        super.getOrderDetails(proUserInfo)
        // Reads the current value only; if codeRequired does not hold true at this point, no usage
        // update happens here.
        if (codeRequired.getValue() == true) {
            updateUsage()
        }
    }

    override fun getOrderLabel(order: Order?): String? {
        val properties =
            order?.orderResponseDto?.items?.firstOrNull()
                ?.let {
                    // A first item of another type gives null properties and so a null label.
                    val item = it as? NextBikeOrderItemResponseDto
                    item?.let { it.offer }?.let { it.offerProperties }
                }

        return if (properties != null) {
            val cw = contextWrapper
            val freeSeconds = properties.rentalFreeTimeInSec ?: 0
            // Example: rentalFreeTimeInSec 1800 picks the free-time text with 30 minutes, while
            // null or 0 picks the plain tariff text.
            val messageRes = if (freeSeconds > 0) R.string.haf_xbook_nextbike_tariff_info_with_free_time else R.string.haf_xbook_nextbike_tariff_info
            val price = cw.context.getCurrencyString(
                properties.rentalRunningPrice ?: 0,
                "EUR"
            )
            // Minutes come from integer division, so an interval of 90 seconds shows as 1 and 900
            // as 15; a null price is formatted as 0 EUR.
            cw.context.getString(
                messageRes,
                freeSeconds / 60,
                price,
                (properties.rentalRunningIntervalInSec ?: 0) / 60
            )
        } else null
    }

    class ReservationMapper : ValueMapper<TaxiUsageBase?, NextbikeBookingStateProperties?> {
        override fun apply(input: TaxiUsageBase?): NextbikeBookingStateProperties? {
            val taxiUsage = input
            // Usages whose properties are of any other type map to null here.
            return (taxiUsage?.descriptor?.properties) as? NextbikeBookingStateProperties
        }
    }

    class VehicleCodeMapper : ValueMapper<NextbikeBookingStateProperties?, String?> {
        override fun apply(input: NextbikeBookingStateProperties?): String? = input?.let {it.code }
    }

    class ProductMapper : ValueMapper<NextbikeBookingStateProperties?, String?> {
        override fun apply(input: NextbikeBookingStateProperties?): String? = input?.let {it.rentalId }
    }

    class ValidityMapper : ValueMapper<NextbikeBookingStateProperties?, Boolean?> {
        override fun apply(input: NextbikeBookingStateProperties?): Boolean? = input?.let { it.returnViaApp }
    }

    class StatusMapper : ValueMapper<NextbikeBookingStateProperties?, String?> {
        override fun apply(input: NextbikeBookingStateProperties?): String? = input?.let { it.bikeType }
    }

    /**
     * Only UNLOCK_VEHICLE results are posted, carrying their success flag; other operations are
     * ignored.
     */
    override fun onOperationResult(operationResult: OperationResult) {
        if (operationResult.operation == "UNLOCK_VEHICLE") {
            unlockResult.postEvent(operationResult.success)
        }
    }
}
