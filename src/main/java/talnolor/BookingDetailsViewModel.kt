/*
 * Holds the state of one booking's details screen as LiveData. It loads the order for `bookingId`,
 * and after `startUpdates` it polls the usage state and the allowed operations while ticking an
 * elapsed-seconds counter, until the status is terminal. It also runs user-chosen operations.
 * Fetches write into shared sources (`order`, `usageDto`, `status`, `location`,
 * `availableOperations`, `busy`), from which every display value and enable flag is derived by map
 * or mediator. The polling loops never begin until `startUpdates` has been called, and a later
 * `updateOrder` only restarts them if they were started before.
 */
package talnolor

import androidx.lifecycle.AndroidViewModel
import android.app.Application

import androidx.arch.core.util.Function
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.viewModelScope

import de.talnolor.utils.Result
import de.talnolor.utils.concurrency.ControlledRunner
import de.talnolor.utils.livedata.Event
import de.talnolor.utils.livedata.multiMapLiveData
import de.talnolor.utils.livedata.setEvent
import io.ktor.http.HttpMethod
import org.joda.time.DateTime

import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import kotlin.math.max

/**
 * The open members `texts`, `isSupported`, `onOperationResult` and `getOrderLabel` are hooks for
 * subclasses; with the base `texts` returning null, `elapsedText`, `priceText` and `contractName`
 * yield null and `durationText` yields an empty string.
 */
open class BookingDetailsViewModel(
    application: Application,
    private val service: SpfService
) : AndroidViewModel(application) {
    /**
     * Used as the entitlement id in `requestDetails`, which does nothing while this is null.
     */
    var bookingId: String? = null

    /**
     * Non-null once `startUpdates` has run, and `updateOrder` treats that as the signal to restart
     * the loops for the new order.
     */
    var updateJob: Job? = null

    open val texts: BookingTexts?
        get() = null

    val sessionActive: MutableLiveData<Boolean> = MutableLiveData(false)
    val errorEvent: MutableLiveData<Event<String?>> = MutableLiveData()
    val usageDto: MutableLiveData<TaxiUsageBase?> = MutableLiveData()
    /**
     * Null whenever there is no usage, no descriptor or no properties.
     */
    private val usageProperties: LiveData<BookingStateResponseProperties?> =
        Transformations.map(usageDto) { it?.descriptor?.properties }

    val order: MutableLiveData<Order?> = MutableLiveData()
    /**
     * Taken only from the first item of the order response; further items are ignored.
     */
    private val requestProperties: LiveData<OfferRequestProperties?> =
        Transformations.map(order) { it?.orderResponseDto?.items?.firstOrNull()?.offer?.requestProperties }

    /**
     * Two separate runners, so that an operations fetch and a usage fetch each go through their
     * own `cancelPreviousThenRun`.
     */
    val updateRunner = ControlledRunner<Unit>()
    val operationRunner = ControlledRunner<Unit>()
    val status = MutableLiveData<UsageState>()
    val statusLive : LiveData<UsageState> = status

    val vehicle = MutableLiveData<TalnolorError>()

    val location = MutableLiveData<CurrentPrice?>()
    val availableOperations = MutableLiveData<List<String>?>()
    open val isSupported: Boolean = true
    val busy = MutableLiveData(false)

    /**
     * False both for a null list and for an empty one.
     */
    val hasOperations: LiveData<Boolean> = Transformations.map(availableOperations) { it != null && it.size > 0 }

    val navigationEvent = MutableLiveData<Event<Unit>>()

    open fun onOperationResult(operationResult: OperationResult) {

    }

    /**
     * Returns without launching when the order has no id. `busy` is true for the whole call, which
     * turns every `*Enabled` flag false. The result is reported in `finally`, and usage is
     * refreshed afterwards on both the success path and the failure path.
     */
    fun executeOperation(operation: PushPayload) {
        var success = false
        var error: Throwable? = null
        val id = order.value?.orderId ?: return

        viewModelScope.launch {
            try {

                busy.value = true
                BookingOperations.executeOperation(service, id, operation)

                // Set before the operations refresh, so an exception thrown by that refresh still
                // lands in the catch and reports the operation as failed.
                success = true
                updateAvailableOperations()


            } catch (e: Exception) {
                success = false
                error = e
            } finally {
                busy.value = false
                onOperationResult(OperationResult(operation.describe(), success, error))
            }
            updateUsage()
        }
    }


    /**
     * Start and end times come only from `TimeRangeProperties`; any other property type, or a null
     * usage, hands null to `parseLong`.
     */
    open fun updateUsageData(usage: TaxiUsageBase?) {
        usageDto.value = usage
        startTime.value =
            TalnolorUtils.parseLong((usage?.descriptor?.properties as? TimeRangeProperties)?.startTime)
        endTime.value =
            TalnolorUtils.parseLong((usage?.descriptor?.properties as? TimeRangeProperties)?.endTime)
    }

    fun updateOrder(order: Order) {
        this.order.value = order
        // Restarting makes the polling loops use the new order id; before the first
        // `startUpdates`, this only stores the order.
        if (updateJob != null) startUpdates()
    }

    private val elapsedSeconds = MutableLiveData<Int>()

    /**
     * Runs once a second until the status is terminal. The counter only moves forward: with
     * `startTime` 10_000 ms ago it becomes 10, and a later reading of 8 (for example after a clock
     * change) leaves it at 10. Without a start time the loop keeps running but changes nothing.
     */
    internal suspend fun tickElapsed() {

        while (!TalnolorUtils.isTerminal(statusLive.value)) {


            startTime.value?.let {
                val curSeconds = ((DateTime().millis - it) / 1000).toInt()
                if (curSeconds >= (elapsedSeconds.value ?: 0)) {
                    elapsedSeconds.value = curSeconds
                }
            }

            delay(1000)
        }

    }

    /**
     * Every 10 s it fetches operations and then usage. The terminal check reads the status that
     * `updateUsage` writes, so the loop ends on the first check after a terminal state has been
     * fetched.
     */
    internal suspend fun pollUpdates() {
        while (!TalnolorUtils.isTerminal(statusLive.value)) {
            updateAvailableOperations()
            updateUsage()
            delay(10000)
        }
    }

    internal suspend fun updateAvailableOperations() {
        order.value?.orderId?.let { id ->
            operationRunner.cancelPreviousThenRun {
                val offers = service.withErrorHandling(true) {
                    service.executeRequest<OperationsDto>("${service.salesPlatformUrl}/usage/${id}/operation", RequestConfig.REQUEST_GET, null)
                }
                // On failure the previous list of operations is kept.
                if (offers is Result.Success) {
                    availableOperations.value = offers.data.operations?.mapNotNull { it.operation }
                }
            }
        }

    }

    internal suspend fun updateUsage() {
        order.value?.orderId?.let { id ->
            updateRunner.cancelPreviousThenRun {
                val usage = service.withErrorHandling(true) {
                    service.sendRequest("${service.salesPlatformUrl}/usage/${id}", HttpMethod.Get, null)
                }
                if (usage is Result.Success) {
                    val state = usage.data.state

                    // Only the "taxi_deutschland" provider adds the vehicle name and licence
                    // plate. A missing state becomes UNKNOWN here, while `status` below receives
                    // the raw value, which may be null.
                    vehicle.value =                     if (usage.data.provider == "taxi_deutschland") {
                        TalnolorError(state ?: UsageState.UNKNOWN,
                            (usage.data.descriptor?.properties as? TaxiBookingProperties)?.vehicleName,
                            (usage.data.descriptor?.properties as? TaxiBookingProperties)?.licensePlate)

                    } else TalnolorError(state ?: UsageState.UNKNOWN)

                    status.value = state

                    location.value = usage.data.descriptor?.currentPrice

                    updateUsageData(usage.data)
                } else if (usage is Result.Failure) {
                    status.value = (UsageState.UNKNOWN)
                    updateUsageData(null)
                }

            }
    }}



    /**
     * The new coroutine cancels the old job and waits for it before starting, so two pairs of
     * loops never run together. `coroutineScope` keeps `updateJob` alive until both loops finish,
     * so cancelling it stops both.
     */
    fun startUpdates() {
        val previousJob = updateJob
        updateJob = viewModelScope.launch {
            // the previous update loops are stopped before new ones start
            previousJob?.cancelAndJoin()
            coroutineScope {
                launch { tickElapsed() }
                launch { pollUpdates() }
            }
        }
    }

    fun requestDetails() {

        bookingId?.let {
            viewModelScope.launch {
                getOrderDetails(it)
            }
        }
    }

    /**
     * The error is cleared first, so `canStart` can become true again once an order arrives. A
     * failure without a message is reported as "unknown error".
     */
    open suspend fun getOrderDetails(id: String?) {
        errorEvent.setEvent(null)


        val details = service.withErrorHandling(true) {
            service.request("${service.salesPlatformUrl}/entitlement/${id}/order", HttpMethod.Get, null)
        }
        when (details) {
            is Result.Failure -> {
                errorEvent.setEvent(details.exception.message ?: "unknown error")
            }
            is Result.Success -> {
                updateOrder(Order(details.data))
            }
        }
    }


    /**
     * `sessionActive` has to be exactly false; a null value blocks the start just as true does.
     */
    protected fun updateCanStart() {
        canStart.value = sessionActive.value == false
                && errorEvent.value?.peekContent() == null
                && order.value != null
    }

    /**
     * True only while the session is inactive and an error message is present.
     */
    protected fun updateCanCancel() {
        canCancel.value = sessionActive.value == false
                && errorEvent.value?.peekContent() != null
    }


    val startTime: MutableLiveData<Long> = MutableLiveData()
    val startTimeLive: LiveData<Long> = startTime
    val endTime: MutableLiveData<Long> = MutableLiveData()
    val endTimeLive: LiveData<Long> = endTime


    val elapsedText: LiveData<String?> = Transformations.map(elapsedSeconds) { texts?.formatTime(it) }


    /**
     * Also recomputed on every status change, even though the status value itself is not used.
     */
    val durationText: LiveData<String> = multiMapLiveData(usageProperties, statusLive) { properties, _ ->
        (properties as? TimeRangeProperties)?.let { range ->
            texts?.let { texts ->
                val start = TalnolorUtils.parseLong(range.startTime)
                val end = TalnolorUtils.parseLong(range.endTime)
                // whole minutes between start and end, plus one
                val minutes = if (start != null && end != null) max(end - start + 60000, 0L) / 1000 / 60 else null
                // Example: start 0 and end 150000 ms give (150000 + 60000) / 1000 / 60 = 3. An end
                // more than a minute before the start is clamped to 0, and missing times pass null
                // to `formatNumber`.
                texts.formatNumber(minutes?.toInt())
            }
        } ?: ""
    }

    /**
     * In a terminal state it shows the actual start and end locations from the usage. Before that
     * it shows the requested origin and destination, or a single lat/lng point with no
     * destination; any other combination gives null.
     */
    private object LocationPairMapper :
            (UsageState?, BookingStateResponseProperties?, OfferRequestProperties?) -> Pair<GeoLocation?, GeoLocation?>? {
        override fun invoke(
            state: UsageState?,
            properties: BookingStateResponseProperties?,
            request: OfferRequestProperties?
        ): Pair<GeoLocation?, GeoLocation?>? {
            return when {
                TalnolorUtils.isTerminal(state) && properties is TimeRangeProperties -> Pair(
                    properties.startLocation,
                    properties.endLocation
                )
                !TalnolorUtils.isTerminal(state) && request is LocationPairProperties -> Pair(request.origin, request.destination)
                !TalnolorUtils.isTerminal(state) && request is TierOfferContext -> Pair(
                    GeoLocation(request.lat, request.lng),
                    null
                )
                else -> null
            }
        }
    }

    val routeLocations = multiMapLiveData(
        statusLive,
        usageProperties,
        requestProperties,
        LocationPairMapper
    )

    /**
     * Gives an empty title when the order or its summary name is missing.
     */
    private object OrderTitleMapper : Function<Order?, String> {
        override fun apply(input: Order?): String {
            return input?.orderSummary?.name ?: ""
        }
    }

    val canStart: MediatorLiveData<Boolean> = MediatorLiveData<Boolean>().apply {
        addSource(order) { updateCanStart() }
        addSource(sessionActive) { updateCanStart() }
        addSource(errorEvent) { updateCanStart() }
    }
    val canCancel: MediatorLiveData<Boolean> = MediatorLiveData<Boolean>().apply {
        addSource(sessionActive) { updateCanCancel() }
        addSource(errorEvent) { updateCanCancel() }
    }
    val orderTitle: LiveData<String> = Transformations.map(order, OrderTitleMapper)

    /** The provider's support hotline of the order's first (taxi) item; null without one. */
    val phoneNumber: LiveData<String?> = Transformations.map(order) { order ->
        (order?.orderResponseDto?.items?.firstOrNull() as? TaxiOrderItemResponseDto)
            ?.bookingInformation?.properties?.providerContact?.supportHotline
    }

    /**
     * Maps the usage's `customerUid` directly, so the value is null when there is no usage.
     */
    private object DescriptorTextMapper : Function<TaxiUsageBase?, String?> {

        override fun apply(input: TaxiUsageBase?): String? = input?.customerUid


    }

    /**
     * Null when there is no `customerUid`, false when it is blank, true otherwise.
     */
    private object HasDescriptorPropertiesMapper : Function<TaxiUsageBase?, Boolean?> {
        override fun apply(input: TaxiUsageBase?): Boolean? {
            return input?.customerUid?.let { !it.isBlank() }
        }
    }
    /**
     * Same three-way result as above, but based on `createdAt`.
     */
    private object HasDescriptorNameMapper : Function<TaxiUsageBase?, Boolean?> {
        override fun apply(input: TaxiUsageBase?): Boolean? {
            return input?.createdAt?.let { !it.isBlank() }
        }
    }

    val descriptorText = Transformations.map(usageDto, DescriptorTextMapper)
    val hasDescriptor: LiveData<Boolean?> = Transformations.map(usageDto, HasDescriptorPropertiesMapper)

    /**
     * Formats `createdAt` through `texts`, so the result is null while `texts` is null.
     */
    val contractName: LiveData<String?> = Transformations.map(usageDto) { texts?.formatString(it?.createdAt) }
    val hasContractName: LiveData<Boolean?> = Transformations.map(usageDto, HasDescriptorNameMapper)

    val orderLabel = Transformations.map(order) { getOrderLabel(it) }
    /**
     * The base label is an empty string, which subclasses can replace.
     */
    open fun getOrderLabel(order: Order?): String? = ""
    /**
     * Depends on the status as well, so the price text is refreshed on every state change even
     * when the price has not changed.
     */
    val priceText: LiveData<String?> = multiMapLiveData(location, statusLive) { price, _ ->
        texts?.formatPrice(price?.amount, price?.currency)
    }

    /**
     * Enabled only when not busy (a null `busy` counts as not busy) and when the operation name is
     * in a non-null list.
     */
    private class OperationEnabledMapper(private val operation: String) : (List<String>?, Boolean?) -> Boolean {
        override fun invoke(operations: List<String>?, busy: Boolean?): Boolean =
            busy != true && operations?.contains(operation) == true
    }

    /**
     * Each flag follows one operation name from the server's list, combined with `busy`.
     */
    val startUsageEnabled: LiveData<Boolean> = multiMapLiveData(availableOperations, busy, OperationEnabledMapper("START_USAGE"))
    val pauseUsageEnabled: LiveData<Boolean> = multiMapLiveData(availableOperations, busy, OperationEnabledMapper("PAUSE_USAGE"))
    val resumeUsageEnabled: LiveData<Boolean> = multiMapLiveData(availableOperations, busy, OperationEnabledMapper("RESUME_USAGE"))
    val endUsageEnabled: LiveData<Boolean> = multiMapLiveData(availableOperations, busy, OperationEnabledMapper("END_USAGE"))
    val cancelEnabled: LiveData<Boolean> = multiMapLiveData(availableOperations, busy, OperationEnabledMapper("CANCEL"))
    val unlockVehicleEnabled: LiveData<Boolean> = multiMapLiveData(availableOperations, busy, OperationEnabledMapper("UNLOCK_VEHICLE"))
    val reopenEnabled: LiveData<Boolean> = multiMapLiveData(availableOperations, busy, OperationEnabledMapper("REOPEN"))

    val operationMessages: MediatorLiveData<Pair<String, UsageState>> = MediatorLiveData<Pair<String, UsageState>>().apply {
        addSource(order) {}
        addSource(status) {}
    }
}
