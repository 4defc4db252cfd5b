/*
 * Exposes a Nextbike booking's details as LiveData for the UI. The inherited usage feed is
 * narrowed to Nextbike state properties, from which the unlock code, pin, expiry and vehicle texts
 * are derived. The order feed decides whether the offer lists a supported lock type, and that flag
 * picks the lock status and hint strings. Loading an order refreshes usage only when that flag is
 * already true, and results of the unlock operation are passed on as events. Two small mapper
 * classes choose a property or a text by a fixed index given at construction.
 */
package de.talnolor.booking.viewmodel

import android.app.Application
import androidx.arch.core.util.Function
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.map
import de.talnolor.booking.R
import de.talnolor.booking.service.BookingService
import de.talnolor.booking.service.NextBikeOrderItemResponseDto
import de.talnolor.booking.service.NextbikeBookingStateProperties
import de.talnolor.booking.service.UsageDto
import de.talnolor.utils.livedata.Event
import de.talnolor.utils.livedata.postEvent

class NextbikeBookingDetailsViewModel(
    application: Application,
    service: BookingService
) : BookingDetailsViewModel(application, service) {

    var resourceHelper =
        BookingResources(application)

    /**
     * Holds null whenever there is no usage, no booking state, or state properties of another
     * type, so every value derived from it sees null in those cases.
     */
    private val bookingState: LiveData<NextbikeBookingStateProperties?> =
        Transformations.map(usage, UsageToStateMapper())

    /**
     * Looks only at the first order item. The result is null when that item is not a Nextbike item
     * or carries no lock types, and true if any listed lock type is one of the two accepted
     * strings.
     */
    val isLockSupported =
        order.map { wrapper ->
            (wrapper?.order?.orderItems?.first() as? NextBikeOrderItemResponseDto)
                ?.offer
                ?.properties
                ?.lockTypes
                ?.let { lockTypes ->
                    lockTypes.any {
                        it == "analog_code_lock" ||
                                it == "fork_lock"
                    }
                }
        }

    /**
     * The safe cast turns non-Nextbike properties into null instead of throwing.
     */
    private class UsageToStateMapper : Function<UsageDto?, NextbikeBookingStateProperties?> {
        override fun apply(input: UsageDto?) =
            input?.bookingState()?.properties as? NextbikeBookingStateProperties
    }

    /**
     * Index 0 selects internalBookingCode.
     */
    val unlockCode: LiveData<String?> = Transformations.map(bookingState, StatePropertyMapper(0))

    /**
     * Index 1 yields the hint text. It stays null while lock support is unknown.
     */
    val lockHint =
        Transformations.map(isLockSupported, LockTextMapper(1, this))

    val lockStatus: LiveData<String?> =
        Transformations.map(isLockSupported, LockTextMapper(0, this))

    private val unlockEvents = MutableLiveData<Event<Boolean>>()
    val unlockEvent: LiveData<Event<Boolean>> = unlockEvents

    /**
     * Index 1 selects the state's vehicleLabel property.
     */
    val unlockPin: LiveData<String?> = Transformations.map(bookingState, StatePropertyMapper(1))

    val expiry: LiveData<Boolean?> =
        bookingState.map { it?.expired }

    /**
     * Index 2 selects the state's fileName property.
     */
    val vehicleLabel: LiveData<String?> = Transformations.map(bookingState, StatePropertyMapper(2))

    /**
     * The formatted string is always produced, even when the state is null, because a null vehicle
     * number is still passed to getString.
     */
    val vehicleNumberText: LiveData<String?> =
        bookingState.map { input: NextbikeBookingStateProperties? ->
            resourceHelper.context.getString(
                R.string.haf_xbook_nextbike_no,
                input?.vehicleNo
            )
        }

    override val formatter: BookingResourceProvider
        get() = resourceHelper

    /**
     * Reads the current value of isLockSupported after the parent has loaded the order. A null or
     * false value skips the usage refresh.
     */
    override suspend fun getOrderDetails(id: String) {
        super.getOrderDetails(id)

        if (isLockSupported.value == true) {
            updateUsage()
        }
    }

    /**
     * Absent tariff fields fall back to 0 before formatting. For example, a missing running price
     * is formatted as 0 together with the real free time and interval. The result is null when the
     * first item carries no Nextbike properties.
     */
    override fun formatOrderStatus(order: BookingOrderWrapper?): String? {
        val properties = (order?.order?.orderItems?.first() as? NextBikeOrderItemResponseDto)
            ?.offer
            ?.properties

        return properties?.let {
            resourceHelper.formatTariff(
                it.rentalFreeTimeInSec ?: 0,
                it.rentalRunningPrice ?: 0,
                it.rentalRunningIntervalInSec ?: 0
            )
        }
    }

    /**
     * Every operation other than "UNLOCK_VEHICLE" is ignored, so only the unlock result reaches
     * unlockEvent observers.
     */
    override fun onOperationFinished(operation: String, success: Boolean) {
        if (operation == "UNLOCK_VEHICLE") {
            unlockEvents.postEvent(success)
        }
    }

    companion object
}

// Selects one text property of the booking state by index
private class StatePropertyMapper(private val index: Int) : Function<NextbikeBookingStateProperties?, String?> {
    /**
     * Any index outside 0 to 2 throws, so only those three values are valid at construction.
     */
    override fun apply(input: NextbikeBookingStateProperties?): String? {
        return when (index) {
            0 -> input?.internalBookingCode
            1 -> input?.vehicleLabel
            2 -> input?.fileName
            else -> throw NullPointerException()
        }
    }
}

// Maps lock support to the status text (0) or the hint text (1)
private class LockTextMapper(
    private val index: Int,
    private val viewModel: NextbikeBookingDetailsViewModel
) : Function<Boolean?, String?> {
    /**
     * A null input gives null text. Otherwise true and false choose between two string resources
     * for each index. Any other index throws.
     */
    override fun apply(input: Boolean?): String? {
        return when (index) {
            0 ->
                input?.let {
                    viewModel.resourceHelper.context.getString(
                        if (it) R.string.haf_xbook_nextbike_ok
                        else R.string.haf_xbook_nextbike_open_lock
                    )
                }
            1 ->
                input?.let {
                    viewModel.resourceHelper.context.getString(
                        if (it) R.string.haf_xbook_nextbike_enter_code
                        else R.string.haf_xbook_nextbike_open_lock_descr
                    )
                }

            else -> throw NullPointerException()
        }
    }
}
