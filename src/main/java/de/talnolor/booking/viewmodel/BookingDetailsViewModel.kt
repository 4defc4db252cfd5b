/*
 * Loads one booking order and its usage from the service and exposes them, plus many derived texts
 * and flags, as LiveData for a screen. requestDetails fetches the order once. startUpdates runs
 * two loops: one re-fetches the order and usage every ten seconds, the other ticks the elapsed
 * time every second. Both loops stop once updateUsage maps the usage status to PAST.
 * executeOperation runs an operation on the order, holds operationInProgress true while it runs,
 * and then refreshes the usage, which gates the canPause, canResume, canEnd and canCancel flags.
 */
package de.talnolor.booking.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import de.talnolor.booking.service.ApiResult
import de.talnolor.booking.service.ProviderContactProperties
import de.talnolor.booking.service.TimedStateProperties
import de.talnolor.utils.livedata.Event
import de.talnolor.utils.livedata.multiMapLiveData
import de.talnolor.booking.service.BookingService
import de.talnolor.booking.service.BookingStateResponseProperties
import de.talnolor.booking.service.GeoLocation
import de.talnolor.booking.service.OperationDto
import de.talnolor.booking.service.UsageDto
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.joda.time.format.ISODateTimeFormat

open class BookingDetailsViewModel(application: Application, service: BookingService) : BaseViewModel(application, service) {

    /**
     * Set by setOrder from the loaded order. requestDetails does nothing while it is null.
     */
    var orderId: String? = null

    val usage = MutableLiveData<UsageDto?>()
    /**
     * Null when there is no usage or the usage has no descriptor.
     */
    private val bookingState: LiveData<BookingStateResponseProperties?> = usage.map { it?.descriptor?.properties }
    val order = MutableLiveData<BookingOrderWrapper?>()
    private var updateJob: Job? = null
    private val usageRequests = RequestQueue<Unit>()
    private val orderRequests = RequestQueue<Unit>()
    protected val usageStatus = MutableLiveData<UsageStatus>()
    protected val usageStatusLive: LiveData<UsageStatus> = usageStatus
    val usageInfo = MutableLiveData<UsageInfo?>()
    val priceInfo = MutableLiveData<PriceInfo?>()
    val availableOperations = MutableLiveData<List<String>?>()
    val operationInProgress = MutableLiveData(false)
    val operationEvent = MutableLiveData<Event<Unit>>()

    /**
     * Uses only the first passenger's account. It yields an empty string when there is no
     * passenger or the contact is not a ProviderContactProperties.
     */
    val contactName: LiveData<String> = order.map {
        val userAccount = it?.order?.passengers?.firstOrNull()?.userAccount
        val contactInfo = userAccount?.let { user -> user.contact as? ProviderContactProperties }
        contactInfo?.providerContact?.name ?: ""
    }

    val usageCode: LiveData<String?> = usage.map { it?.code }

    open val formatter: BookingResourceProvider?
        get() = null

    val usageText: LiveData<String?> = usage.map { formatter?.formatUsageText(it?.info) }

    /**
     * Null rather than false when the usage or its code is null.
     */
    val hasPriceInfo: LiveData<Boolean?> = usage.map { it?.code?.isNotBlank() }

    val hasResumeInfo: LiveData<Boolean?> = usage.map { it?.info?.isNotBlank() }

    open fun formatOrderStatus(order: BookingOrderWrapper?): String? = ""

    val orderStatusText: LiveData<String?> = order.map(::formatOrderStatus)

    /**
     * Written only by updateTimeLoop, which never lowers it.
     */
    val _elapsedSeconds = MutableLiveData<Int>()
    val durationText: LiveData<String?> = _elapsedSeconds.map { formatter?.formatElapsed(it) }

    private val startTimeMillis = MutableLiveData<Long?>()
    val startTime: LiveData<Long?> = startTimeMillis

    open val isAvailable: Boolean = true

    /**
     * Stays null until the usage is PAST. After that it gives the formatted span between the timed
     * state's start and end, or an empty string when the state is not timed.
     */
    val remainingTimeText: LiveData<String?> = mapWhenPast(bookingState) {
        val properties = it as? TimedStateProperties
        properties?.let {
            val startTime = it.startTime?.toMilliseconds()
            val endTime = it.endTime?.toMilliseconds()
            val remainingSeconds = durationBetween(startTime, endTime, TimeUnits.MILLIS)?.toInt()
            formatter?.formatDuration(remainingSeconds)
        } ?: ""
    }

    val priceText: LiveData<String?> = mapWhenPast(priceInfo) { formatter?.formatPrice(it?.amount, it?.currency) }

    val locations: LiveData<Pair<GeoLocation?, GeoLocation?>?> =
        mapWhenPast(bookingState) { (it as? TimedStateProperties)?.let { p -> p.startLocation to p.endLocation } }

    val isReady: LiveData<Boolean> = ActionEnabledMediator()
    /**
     * Requires loading to be exactly false, so a loading value that is still null hides the error.
     */
    val showError: LiveData<Boolean> = object : MediatorLiveData<Boolean>() {
        init {
            addSource(loading) { refresh() }
            addSource(error) { refresh() }
        }

        fun refresh() {
            value = loading.value == false && error.value?.peekContent() != null
        }
    }

    /**
     * Each flag is recomputed whenever either the available operations or the in-progress state
     * changes.
     */
    val canPause = multiMapLiveData(availableOperations, operationInProgress, OperationAvailability("PAUSE_USAGE"))

    val canResume = multiMapLiveData(availableOperations, operationInProgress, OperationAvailability("RESUME_USAGE"))

    val canEnd = multiMapLiveData(availableOperations, operationInProgress, OperationAvailability("END_USAGE"))

    val canCancel = multiMapLiveData(availableOperations, operationInProgress, OperationAvailability("CANCEL"))

    open fun onOperationFinished(operation: String, success: Boolean) {}

    /**
     * Returns without launching anything when no order is loaded.
     */
    fun executeOperation(operation: OperationDto) {
        var success = false
        val orderId = order.value?.id ?: return
        viewModelScope.launch {
            try {
                operationInProgress.value = true
                try {
                    // success is set true before emitOrderEvent, so a failure while re-fetching
                    // the order still reports the operation as failed.
                    BookingOperations.execute(service, orderId, operation)
                    success = true
                    emitOrderEvent()
                } catch (e: Exception) {
                    success = false
                }
            } finally {
                // The finally block resets the in-progress flag and reports the outcome even when
                // execution threw.
                operationInProgress.value = false
                onOperationFinished(operation.type, success)
            }
            // Runs after every operation, whatever its outcome, so the operation flags reflect the
            // server's state.
            updateUsage()
        }
    }

    fun requestDetails() {
        val orderId = orderId ?: return
        launchWithLoadingIndicator { getOrderDetails(orderId) }
    }

    open suspend fun getOrderDetails(orderId: String) {
        // Clearing the error first lets isReady and showError recompute from a clean state.
        resetError()
        val response = service.getOrder(orderId)

        if (response is ApiResult.Error) {
            handleError(response)
        } else if (response is ApiResult.Success) {
            setOrder(BookingOrderWrapper(response.value))
        }
    }

    protected fun setOrder(order: BookingOrderWrapper) {
        val previousOrderId = this.order.value?.id
        this.order.value = order
        this.orderId = order.id
        // Restart the updates for a different order if they are already running
        if (updateJob != null && previousOrderId != order.id) {
            startUpdates()
        }
    }

    protected open fun setUsage(value: UsageDto?) {
        usage.value = value
        // Null unless the properties are timed and carry a parseable start time.
        startTimeMillis.value = (value?.descriptor?.properties as? TimedStateProperties)?.startTime?.toMilliseconds()
    }

    fun startUpdates() {
        val previousJob = updateJob
        // The previous job is cancelled before the new pair of loops starts, so two sets never
        // run at once.
        previousJob?.cancel()
        updateJob = viewModelScope.launch {
            // coroutineScope keeps updateJob active until both loops end, and cancelling updateJob
            // cancels both of them.
            coroutineScope {
                launch { updateTimeLoop() }
                runUpdateLoop()
            }
        }
    }

    enum class UsageStatus {
        /**
         * PAST ends both update loops. UNKNOWN keeps them running.
         */
        UNKNOWN, ACTIVE, PAST
    }

    private suspend fun emitOrderEvent() {
        val orderId = order.value?.id ?: return
        orderRequests.enqueue { getOrderDetails(orderId) }
    }

    private suspend fun runUpdateLoop() {
        // The order and usage are fetched right away and then every ten seconds. The status is
        // checked only before each round.
        while (usageStatus.value != UsageStatus.PAST) {
            emitOrderEvent()
            updateUsage()
            delay(10_000)
        }
    }

    /**
     * Updates the value of [_elapsedSeconds] continuously while it's active.
     */
    suspend fun updateTimeLoop() {
        while (usageStatus.value != UsageStatus.PAST) {
            val startTimeMillis = startTimeMillis.value
            if (startTimeMillis != null) {
                // For example, a start time 95,500 ms ago gives 95. A start time in the future
                // gives a negative value, which is never written while the stored value is 0 or
                // missing.
                val elapsedSinceStart = ((System.currentTimeMillis() - startTimeMillis) / 1000).toInt()
                // This comparison keeps the value from going backwards when the device clock moves
                // back.
                if (elapsedSinceStart >= (_elapsedSeconds.value ?: 0)) {
                    _elapsedSeconds.value = elapsedSinceStart
                }
            }
            delay(1000)
        }
    }

    suspend fun updateUsage() {
        val orderId = order.value?.id ?: return
        usageRequests.enqueue {
            val response = service.getUsage(orderId)

            if (response is ApiResult.Success) {
                var status = UsageStatus.UNKNOWN

                // Any other status string leaves UNKNOWN, so polling continues.
                when (response.value.status) {
                    "IN_USE" -> status = UsageStatus.ACTIVE
                    "USAGE_ENDED", "USAGE_ENDED_AND_PRICE_AVAILABLE" -> status = UsageStatus.PAST
                }

                usageInfo.value = UsageInfo.from(response.value)
                usageStatus.value = status
                priceInfo.value = PriceInfo(response.value.descriptor?.price)

                setUsage(response.value)
            } else if (response is ApiResult.Error) {
                // A failed fetch clears the usage, so the texts derived from it become null or
                // empty.
                usageStatus.value = UsageStatus.UNKNOWN
                setUsage(null)
            }
        }
    }

    /**
     * Maps [liveData] with [map] once the usage is past, and to null before that.
     */
    fun <T, R> mapWhenPast(
        liveData: LiveData<T>,
        map: ((T?) -> R?)
    ): LiveData<R?> = multiMapLiveData(liveData, usageStatusLive) { value, state ->
        if (state == UsageStatus.PAST) {
            map(value)
        } else {
            null
        }
    }

    /**
     * Enables actions only when loading is false, no error is pending and an order is loaded.
     */
    private inner class ActionEnabledMediator : MediatorLiveData<Boolean>() {
        init {
            addSource(order) { refresh() }
            addSource(loading) { refresh() }
            addSource(error) { refresh() }
        }

        fun refresh() {
            value = loading.value == false && error.value?.peekContent() == null && order.value != null
        }
    }

    /**
     * Returns null instead of throwing for any string that the Joda ISO date-time parser rejects.
     */
    fun String.toMilliseconds(): Long? {
        return try {
            ISODateTimeFormat.dateTime().parseDateTime(this).millis
        } catch (e: Exception) {
            null
        }
    }

    companion object
}
