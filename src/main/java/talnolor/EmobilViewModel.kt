/*
 * Shows an e-mobility booking for an e-car or a pedelec on a details screen, as LiveData derived
 * from the base class's order and usage data. The vehicle type comes from the bookee type of the
 * order's first item. Labels, icons and flags are mapped from that type and from the usage's
 * booking box properties. Opening, reopening and ending a ride are sent to the base class as
 * operations. Their results come back through onOperationResult, which posts a one-off message.
 * load starts the details request and updates, and refresh reloads the details on demand.
 */
package talnolor

import android.app.Application
import android.content.res.Resources
import android.text.Spannable
import android.text.SpannableString
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import de.talnolor.spf.R
import de.talnolor.utils.livedata.Event
import de.talnolor.utils.livedata.multiMapLiveData
import de.talnolor.utils.livedata.postEvent
import de.talnolor.utils.livedata.setEvent

class EmobilViewModel(
    application: Application, spfService: SpfService
) : BookingDetailsViewModel(application, spfService) {

    /**
     * Yields the usage's descriptor properties only when they are BookingBoxProperties; a null
     * usage or any other property type gives null.
     */
    private class BookingBoxMapper : ValueMapper<TaxiUsageBase?, BookingBoxProperties?> {
        override fun apply(input: TaxiUsageBase?): BookingBoxProperties? {
            val usageDto = input?.descriptor
            val properties = usageDto?.properties
            return (properties as? BookingBoxProperties)
        }
    }

    private class BoxNumberMapper : ValueMapper<BookingBoxProperties?, Int> {
        override fun apply(input: BookingBoxProperties?): Int {
            // -1 marks a missing booking, and CarBoxPredicate treats every negative number as no
            // box.
            return input?.number ?: -1
        }
    }

    private class BoxNameNonEmptyMapper : ValueMapper<BookingBoxProperties?, Boolean> {
        override fun apply(input: BookingBoxProperties?): Boolean {
            // A null booking or a null name counts as having no box name.
            return input?.boxName?.isNotEmpty() ?: false
        }
    }

    private class StationAvailableMapper : ValueMapper<Order?, Boolean> {
        override fun apply(input: Order?): Boolean {
            val order = input
            val items = order?.orderResponseDto?.items
            // Only the first order item is considered, both here and in the other mappers below.
            val firstItem = if (items != null) CollectionUtils.firstOrNull(items) else null
            val orderItem = (firstItem as? EmobilOrderItemResponseDto)
            val offerProperties = orderItem?.offer?.offerProperties
            // True only when the first item is an e-mobility item whose place name is set and not
            // empty.
            return (orderItem != null && offerProperties?.placeName?.isNotEmpty() ?: false)
        }
    }

    private class VehicleIconMapper : ValueMapper<VehicleType, Int> {
        /**
         * TYPE_UNKNOWN and any other type get the placeholder icon.
         */
        override fun apply(input: VehicleType): Int = when (input) {
            VehicleType.TYPE_ECAR -> R.drawable.haf_ic_emobil_car
            VehicleType.TYPE_PEDELEC -> R.drawable.haf_ic_emobil_bike
            else -> R.drawable.haf_ic_placeholder
        }
    }

    private class BoxItemsMapper : ValueMapper<BookingBoxProperties?, List<PairValue<String, String>>?> {
        override fun apply(input: BookingBoxProperties?): List<PairValue<String, String>>? =
            input?.returnPlaces?.map { zp -> PairValue(zp.id.orEmpty(), zp.name.orEmpty())}
    }

    private object CarBoxPredicate : BinaryFunction<Int?, VehicleType?, Boolean> {
        override fun invoke(boxNumber: Int?, vehicle: VehicleType?): Boolean {
            // Example: box number 3 with an e-car gives true, while -1 (no booking) or a pedelec
            // gives false.
            return boxNumber != null && boxNumber >= 0 && vehicle == VehicleType.TYPE_ECAR
        }
    }

    private object ClosedBoxPredicate : BinaryFunction<Boolean?, Boolean?, Boolean> {
        override fun invoke(hasBooking: Boolean?, hasCar: Boolean?): Boolean {
            // Fed canOpen and canCancel: true only when opening is offered and canCancel is
            // exactly false; a null from either source gives false.
            return hasBooking == true && hasCar == false
        }
    }

    private object CarFlagPredicate : BinaryFunction<Boolean?, VehicleType?, Boolean> {
        override fun invoke(hasBooking: Boolean?, vehicle: VehicleType?): Boolean {
            // Fed canOpen and vehicleType: true only when opening is offered for an e-car.
            return hasBooking == true && vehicle == VehicleType.TYPE_ECAR
        }
    }

    /**
     * Every label below resolves its strings through texts.context.
     */
    override val texts: EmobilStrings = EmobilStrings(application)

    /** The box (pedelec) or car can be opened: the usage can be started. */
    val canOpen: LiveData<Boolean> get() = startUsageEnabled
    /**
     * These getters expose the base class's state under the names the screen binds to.
     */
    val canEnd: LiveData<Boolean> get() = endUsageEnabled
    val canReopen: LiveData<Boolean> get() = reopenEnabled
    /** The footer shows while any operation is offered. */
    val footerVisible: LiveData<Boolean> get() = hasOperations
    val loading: LiveData<Boolean> get() = busy
    /** True while a pull-to-refresh reload of the details runs. */
    val refreshing = MutableLiveData(false)
    val customerId: LiveData<String?> get() = descriptorText
    val tariffLabel: LiveData<String?> get() = orderLabel
    val price: LiveData<String?> get() = priceText
    /** True while the last details request failed. */
    val error: LiveData<Boolean> = Transformations.map(errorEvent) { it?.peekContent() != null }

    /** Asks the screen to confirm ending the ride; the screen then calls [endUsage]. */
    val showDialogEvent = MutableLiveData<Event<Unit>>()

    fun load() {
        // The details request is made first, and the base class's updates start after it.
        requestDetails()
        startUpdates()
    }

    fun refresh() {
        val id = bookingId
        if (id == null) {
            // Nothing to reload: the spinner stops at once.
            refreshing.value = false
            return
        }
        // The finally block resets refreshing even if getOrderDetails throws or the coroutine is
        // cancelled.
        viewModelScope.launch {
            refreshing.value = true
            try {
                getOrderDetails(id)
            } finally {
                refreshing.value = false
            }
        }
    }

    fun confirmEndRide() {
        showDialogEvent.setEvent(Unit)
    }

    fun openBox() {
        // The result of this operation arrives in onOperationResult, like that of every other
        // operation.
        executeOperation(GenericOperationDto("START_USAGE"))
    }

    fun reopenBox() {
        executeOperation(GenericOperationDto("REOPEN"))
    }

    /**
     * Recomputed on each order emission, so it follows the first order item as it changes.
     */
    val vehicleType: LiveData<VehicleType> =
        LiveDataTransformations.map(order, ValueMapper<Order?, VehicleType> {
                order -> vehicleTypeOf(order)
        })

    val vehicleIcon: LiveData<Int> = LiveDataTransformations.map(vehicleType, VehicleIconMapper())

    /**
     * For an unknown type the label falls back to the enum's own text, for example TYPE_UNKNOWN.
     */
    val vehicleLabel: LiveData<String> =
        LiveDataTransformations.map(order, ValueMapper<Order?, String> { order ->
            val vehicle = vehicleTypeOf(order)
            val vehicleCode = order?.vehicleCode()
            when (vehicle) {
                // vehicleCode is the licence plate; a null plate is formatted into the text as the
                // word null.
                VehicleType.TYPE_PEDELEC -> texts.context.getString(R.string.haf_xbook_emobil_bike, vehicleCode)
                VehicleType.TYPE_ECAR -> texts.context.getString(R.string.haf_xbook_emobil_car, vehicleCode)
                else -> "$vehicle"
            }
        })

    /**
     * A missing station is passed to getString as null and shows up as the word null.
     */
    val stationLabel: LiveData<String> =
        LiveDataTransformations.map(order, ValueMapper<Order?, String> { order ->
            val items = order?.orderResponseDto?.items
            val firstItem = if (items != null) CollectionUtils.firstOrNull(items) else null
            val orderItem = (firstItem as? EmobilOrderItemResponseDto)
            val station = orderItem?.offer?.offerProperties?.placeName
            texts.context.getString(R.string.haf_xbook_emobil_station, station)
        })

    /**
     * Common source for all box values below; it is null when the usage has no booking box.
     */
    private val booking: LiveData<BookingBoxProperties?> =
        LiveDataTransformations.map(usageDto, BookingBoxMapper())

    val stationAvailable: LiveData<Boolean> = LiveDataTransformations.map(order, StationAvailableMapper())

    val boxLabel: LiveData<String> =
        LiveDataTransformations.map(booking, ValueMapper<BookingBoxProperties?, String> { properties ->
            texts.context.getString(R.string.haf_xbook_emobil_box, properties?.boxName)
        })

    val boxAvailable: LiveData<Boolean> = LiveDataTransformations.map(booking, BoxNameNonEmptyMapper())

    val boxNumber: LiveData<Int> = LiveDataTransformations.map(booking, BoxNumberMapper())

    /**
     * True only for an e-car with a box number of 0 or more.
     */
    val carBoxAvailable: LiveData<Boolean> = boxNumber.multiMapLiveData(vehicleType, CarBoxPredicate)

    val closedBoxFlag: LiveData<Boolean> = canOpen.multiMapLiveData(canCancel, ClosedBoxPredicate)

    val openCarFlag: LiveData<Boolean> = canOpen.multiMapLiveData(vehicleType, CarFlagPredicate)

    /**
     * Unknown vehicles get no label, so the open button's text stays null.
     */
    val openLabel: LiveData<String?> =
        LiveDataTransformations.map(vehicleType, ValueMapper<VehicleType, String?> { vehicle ->
            when (vehicle) {
                VehicleType.TYPE_PEDELEC -> texts.context.getString(R.string.haf_xbook_emobil_open_box)
                VehicleType.TYPE_ECAR -> texts.context.getString(R.string.haf_xbook_emobil_open)
                else -> null
            }
        })

    init {
        MutableValueLiveData<Any?>()
    }

    /**
     * Written only by onOperationResult; messages exposes it read-only.
     */
    val messageEvents = MutableValueLiveData<Event<CharSequence?>>()
    val messages: LiveData<Event<CharSequence?>> = messageEvents

    val boxItems: LiveData<List<PairValue<String, String>>?> = LiveDataTransformations.map(booking, BoxItemsMapper())

    /**
     * When set, endUsage sends its first value, the return place id, with the operation.
     */
    val selectedReturnPlace = MutableValueLiveData<PairValue<String, String>>()

    /**
     * Unknown vehicle types give an empty label.
     */
    override fun getOrderLabel(order: Order?): String = when (vehicleTypeOf(order)) {
        VehicleType.TYPE_PEDELEC -> texts.context.getString(R.string.haf_xbook_emobil_price_pedelec)
        VehicleType.TYPE_ECAR -> texts.context.getString(R.string.haf_xbook_emobil_price_car)
        else -> ""
    }

    /**
     * Builds a message only for a pedelec END_USAGE result; every other result posts a null
     * message.
     */
    override fun onOperationResult(operationResult: OperationResult) {
        val strings = texts
        val vehicle = vehicleType.value
        val vehicleCode = order.value?.vehicleCode()
        val properties = usageDto.value?.descriptor?.properties as? BookingBoxProperties
        val detail = properties?.detail
        val phone = orderTitle.value
        var message: CharSequence? = null
        if (VehicleType.TYPE_PEDELEC == vehicle && operationResult.operation == "END_USAGE") {
            if (operationResult.success) {
                message = strings.context.resources.getString(
                    R.string.haf_xbook_emobil_pedelec_end_ride_pedelec_successful, vehicleCode, detail
                )
            } else {
                // A failure is explained only for the xbook error whose ref says the location is
                // not acceptable; other failures leave the message null.
                val failure = operationResult.error?.cause as? SpfService.SpfServiceException
                if (failure != null && !operationResult.success && failure.errorCode == "FAILED_TO_CALL_XBOOK"
                    && failure.ref == "LOCATION_NOT_ACCEPTABLE_FOR_BOOKEE") {
                    val resources: Resources = strings.context.resources
                    // Fallback text when no phone number is known: it is formatted with an empty
                    // string.
                    message = resources.getString(R.string.haf_xbook_emobil_pedelec_end_ride_pedelec_failed, "")
                    if (phone != null) {
                        // The phone number from orderTitle is formatted into the text, and that
                        // part is then made tappable.
                        val s = SpannableString(
                            strings.context.resources.getString(
                                R.string.haf_xbook_emobil_pedelec_end_ride_pedelec_failed, phone
                            )
                        )
                        message = s
                        val pos = s.indexOf(phone)
                        // The span covers just the number: for example, a 12-character number
                        // found at index 40 spans 40 to 52.
                        s.setSpan(PhoneClickableSpan(strings, phone), pos, phone.length + pos, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                    }
                }
            }
        }
        // A null message is posted as well, so observers get an event for every operation result.
        messageEvents.postEvent(message)
    }

    fun endUsage() {
        // first is the id taken from the pairs that BoxItemsMapper builds.
        val placeId = selectedReturnPlace.value?.first
        executeOperation(
            when {
                placeId != null -> GenericOperationDto("END_USAGE", ReturnPlaceOperationParameters(placeId))
                else -> GenericOperationDto("END_USAGE")
            }
        )
    }

    /**
     * vehicleType, vehicleLabel, getOrderLabel and onOperationResult all rely on this mapping, so
     * they agree on the type.
     */
    fun vehicleTypeOf(order: Order?): VehicleType {
        val items = order?.orderResponseDto?.items
        val firstItem = if (items != null) CollectionUtils.firstOrNull(items) else null
        val orderItem = (firstItem as? EmobilOrderItemResponseDto)
        val category = orderItem?.offer?.offerProperties?.bookeeType
        // The category is matched exactly against "CAR" and "BIKE". A missing item or any other
        // value gives TYPE_UNKNOWN.
        return if (category == "CAR") VehicleType.TYPE_ECAR
        else if (category == "BIKE") VehicleType.TYPE_PEDELEC
        else VehicleType.TYPE_UNKNOWN
    }

    /** The vehicle's code of the order's first (e-mobility) item: its licence plate. */
    private fun Order.vehicleCode(): String? =
        (orderResponseDto.items.firstOrNull() as? EmobilOrderItemResponseDto)?.offer?.offerProperties?.licensePlate
}
