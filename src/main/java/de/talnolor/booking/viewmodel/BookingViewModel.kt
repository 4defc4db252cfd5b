/*
 * Runs a booking order against a remote service and turns its failures into error dialogs for the
 * UI. An abstract view model gets its offer request from subclasses. performOrderRequest runs
 * orderFlow directly; performTermsAndConditionsRequest runs it only after the terms call succeeds.
 * orderFlow fetches the first service offer (cached only if a subclass allows it), places an
 * order, and then alternates confirm and status calls until the order completes or fails, posting
 * the order number at the end. Plain failures go to handleError. Server error payloads are sorted
 * into internal and named external codes, which become BookingErrorState events carrying a stage,
 * a message and button labels.
 */
package de.talnolor.booking.viewmodel

import android.app.Application
import android.os.Build
import android.text.Html
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import de.talnolor.booking.service.ApiResult
import de.talnolor.utils.livedata.Event
import de.talnolor.utils.livedata.multiMapLiveData
import de.talnolor.utils.livedata.postEvent
import de.talnolor.booking.R
import de.talnolor.booking.service.BookingService
import de.talnolor.booking.service.Error
import de.talnolor.booking.service.ErrorDto
import de.talnolor.booking.service.OfferRequestDto
import de.talnolor.booking.service.OrderItemRequestDto
import de.talnolor.booking.service.OrderNumberDto
import de.talnolor.booking.service.OrderRequest
import de.talnolor.booking.service.ServiceOfferDto
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Concrete subclasses supply offerRequestDto, which every service call and provider resource
 * lookup in this class reads.
 */
abstract class BookingViewModel(application: Application, service: BookingService) : BaseViewModel(application, service) {

    /**
     * Backing stream for getBookingError; the private handle* methods below are the only places
     * that post to it.
     */
    private val _bookingError = MutableLiveData<Event<BookingErrorState>>()
    /**
     * Written only by continueOrderFlow(String?), which subclasses may override.
     */
    private val _orderNumber = MutableLiveData<Event<String?>>()
    abstract val offerRequestDto: OfferRequestDto
    /**
     * Computed once on first use from a string resource named after the provider code, e.g. code
     * "x" looks up haf_xbook_provider_x. getIdentifier returns 0 when no such resource exists,
     * which yields "UNKNOWN". Because it is lazy, it is not refreshed if offerRequestDto later
     * reports another provider code.
     */
    private val providerName: String by lazy {
        val haf_xbook_provider = offerRequestDto.providerCode()
        val rid = appContext.resources.getIdentifier("haf_xbook_provider_$haf_xbook_provider", "string", appContext.packageName)
        if (rid > 0) appContext.getString(rid) else "UNKNOWN"
    }
    /**
     * Unlike providerName, this is resolved again on every read, and it is empty when the provider
     * has no matching resource.
     */
    private val termsAndConditionsUrl: String
        get() {
            val urlAgb = offerRequestDto.providerCode()
            val rid = appContext.resources.getIdentifier("haf_xbook_url_agb_$urlAgb", "string", appContext.packageName)
            return if (rid > 0) appContext.getString(rid) else ""
        }

    /**
     * Also set to null when the offer response had no usable offer; provideServiceOffer then
     * treats it as absent and fetches again.
     */
    private var cachedServiceOffer: ServiceOfferDto? = null

    /**
     * False unless overridden, so by default each provideServiceOffer call goes to
     * service.getOffer even though the cache field is still written.
     */
    open val allowServiceOfferCaching: Boolean
        get() = false

    /**
     * True only when loading is exactly false (a null loading value counts as not visible) and the
     * latest error event holds non-null content.
     */
    val errorVisible: LiveData<Boolean> = multiMapLiveData(loading, error, { isLoading, errorEvent -> isLoading == false && errorEvent?.peekContent() != null })

    fun getBookingError(): LiveData<Event<BookingErrorState>> {
        return _bookingError
    }

    fun getOrderNumber(): LiveData<Event<String?>> {
        return _orderNumber
    }

    /**
     * Wraps the offer's itemId in a one-item order. A null offer ends the flow here silently,
     * because provideServiceOffer has already reported the error in each of its null-returning
     * branches.
     */
    open suspend fun orderFlow() {
        provideServiceOffer()?.let {
            val orderRequest = OrderRequest(items = listOf(OrderItemRequestDto(it.itemId)))
            continueOrderFlow(orderRequest)
        }
    }

    /**
     * A failed placement goes through error classification; a successful one passes its
     * OrderNumberDto to the next overload.
     */
    suspend fun continueOrderFlow(orderRequest: OrderRequest) {
        when (val result = service.placeOrder(orderRequest)) {
            is ApiResult.Error -> handleOrderRequestError(result)
            is ApiResult.Success -> continueOrderFlow(result.value)
        }
    }

    /**
     * Reports an error without any service call when the server returned no order number;
     * otherwise it posts the number only once confirmOrderAndGetStatus has seen ORDER_COMPLETED.
     */
    suspend fun continueOrderFlow(orderResponse: OrderNumberDto) {
        val number = orderResponse.orderNumber
        if (number == null) {
            handleError("Invalid order number.")
        } else if (confirmOrderAndGetStatus(number)) {
            continueOrderFlow(number)
        } else {
            handleError("Getting order status failed.")
        }
    }

    /**
     * Open hook that ends the flow. On the path from the OrderNumberDto overload the number is
     * never null, but the parameter type admits null.
     */
    open suspend fun continueOrderFlow(orderNumber: String?) {
        _orderNumber.postEvent(orderNumber)
    }

    /**
     * Takes the first service offer of the first offer. Either list may be null or empty, which
     * gives null and the "Error while retrieving offers." message.
     */
    internal suspend fun provideServiceOffer(): ServiceOfferDto? {
        // A cached value is returned only if it is non-null and caching is enabled, so a
        // previously missing offer is always fetched again.
        if (cachedServiceOffer != null && allowServiceOfferCaching) {
            return cachedServiceOffer
        } else {
            when (val result = service.getOffer(offerRequestDto)) {
                is ApiResult.Success -> {
                    val serviceOffer = result.value.offers?.firstOrNull()?.serviceOffers?.firstOrNull()
                    cachedServiceOffer = serviceOffer
                    if (serviceOffer == null) {
                        handleError("Error while retrieving offers.")
                    }
                    return serviceOffer
                }
                is ApiResult.Error -> handleError(result)
            }
            return null
        }
    }

    /**
     * Forces the next provideServiceOffer call to fetch, whether or not caching is enabled.
     */
    fun clearServiceOfferCache() {
        cachedServiceOffer = null
    }

    /**
     * Each round sends a confirm, waits 1000 ms, then polls status. The confirm result itself is
     * ignored. The loop ends only when the status is something other than ORDER_VALID.
     */
    suspend fun confirmOrderAndGetStatus(orderNumber: String): Boolean {
        // the order is confirmed again as long as it is only valid
        while (true) {
            service.confirmOrder(orderNumber)
            delay(AFTER_CONFIRM_ORDER_DELAY)
            val status = getStatus(orderNumber)
            // getStatus returns only the three known statuses, so the else branch is reached for
            // ORDER_FAILED. Example: VALID, VALID, COMPLETED means three confirm calls and at
            // least 3000 ms of waiting before the method returns true.
            when (status) {
                ORDER_VALID -> continue
                ORDER_COMPLETED -> {
                    return true
                }
                else -> {
                    return false
                }
            }
        }
    }

    /**
     * Keeps polling until the server reports one of the three known statuses. API errors, a null
     * status and unknown strings are all retried after 2000 ms, so the returned value is never
     * null despite the nullable type.
     */
    suspend fun getStatus(orderNumber: String?): String? {
        while (true) {
            val status = when (val result = service.getOrderStatus(orderNumber)) {
                is ApiResult.Success -> result.value.status
                is ApiResult.Error -> null
            }
            when (status) {
                ORDER_COMPLETED, ORDER_VALID, ORDER_FAILED -> return status
            }
            delay(GET_ORDER_STATUS_RETRY_DELAY)
        }
    }

    /**
     * A new booking context changes the offer request, so the cached offer is dropped and the next
     * order fetches a matching one.
     */
    open fun setBookingContext(bookingContext: String) {
        offerRequestDto.setBookingContext(bookingContext)
        clearServiceOfferCache()
    }

    /**
     * Runs in viewModelScope without the loading indicator and ignores the service result; the
     * returned Job lets the caller wait for it or cancel it.
     */
    fun flash(): Job {
        return viewModelScope.launch {
            service.flashVehicle(offerRequestDto.providerCode(), offerRequestDto.vehicleId())
        }
    }

    /**
     * Starts the whole chain (offer, placement, confirm/status loop) inside the loading indicator.
     */
    fun performOrderRequest() {
        launchWithLoadingIndicator {
            orderFlow()
        }
    }

    /**
     * On success the full orderFlow runs again from the offer step. On any failure a general
     * TRY_AGAIN_LATER dialog is shown instead of going through handleError.
     */
    fun performTermsAndConditionsRequest(acceptTermsAndConditions: Boolean, acceptDataTransfer: Boolean) {
        launchWithLoadingIndicator {
            when (val result = service.acceptTermsAndConditions(
                acceptTermsAndConditions,
                acceptDataTransfer,
                offerRequestDto.providerCode()
            )) {
                is ApiResult.Success -> orderFlow()
                is ApiResult.Error -> handleErrorStage1()
            }
        }
    }

    /**
     * An ApiException whose body holds at least one code outside the external list shows the first
     * such error as internal. A body with only external codes, or no body, goes to
     * handleExternalError. Any other exception goes to handleError.
     */
    private fun handleOrderRequestError(apiResult: ApiResult.Error) {
        val exception = apiResult.exception
        if (exception is BookingService.ApiException) {
            val errorDetails = exception.error
            if (errorDetails != null && hasInternalErrors(errorDetails)) {
                handleInternalError(firstInternalError(errorDetails))
            } else {
                handleExternalError(exception)
            }
        } else {
            handleError(apiResult)
        }
    }

    private fun hasInternalErrors(errorDetails: ErrorDto): Boolean {
        return errorDetails.errors.any { !isExternalError(it) }
    }

    /**
     * Called only after hasInternalErrors returned true, so here it does not return null in
     * practice.
     */
    private fun firstInternalError(errorDetails: ErrorDto): Error? {
        return errorDetails.errors.firstOrNull { !isExternalError(it) }
    }

    /**
     * first throws if no entry matches; handleExternalError calls this only after checking that
     * the code is present.
     */
    private fun getExternalError(errorDetails: ErrorDto, code: String): Error {
        return errorDetails.errors.first { it.code == code }
    }

    /**
     * FAILED_TO_CALL_XBOOK counts as external only with one of the three listed details; with any
     * other detail, or with none, it is internal and is reported through handleInternalError.
     */
    private fun isExternalError(error: Error): Boolean {
        return (error.code == FAILED_TO_CALL_XBOOK && (error.detail == BOOKEE_NOT_AVAILABLE || error.detail == BOOKEE_LIMIT_REACHED || error.detail == LOCATION_NOT_ACCEPTABLE_FOR_BOOKEE)) ||
                error.code == MISSING_PROVIDER_APPROVAL || error.code == CUSTOMER_BLOCKED ||
                error.code == AGE_VALIDATION_FAILED || error.code == DATA_TRANSFER_NOT_ACCEPTED ||
                error.code == DRIVERS_LICENSE_VALIDATION_FAILED || error.code == PASSPORT_VALIDATION_FAILED || error.code == PAYMENT_DATA_MISSING || error.code == TERMS_AND_CONDITION_NOT_ACCEPTED ||
                error.code == TERMS_AND_CONDITION_HAS_NO_LAST_CHANGED_DATE
    }

    /**
     * The order of the branches sets the priority when several codes arrive together. For example,
     * AGE_VALIDATION_FAILED plus TERMS_AND_CONDITION_NOT_ACCEPTED shows only the stage 2 dialog.
     */
    private fun handleExternalError(exception: BookingService.ApiException) {
        exception.error?.let {
            val errorCodes = it.errors.mapNotNull { error -> error.code }
            if (errorCodes.contains(FAILED_TO_CALL_XBOOK)) {
                val xbookError = getExternalError(it, FAILED_TO_CALL_XBOOK)
                // BOOKEE_NOT_AVAILABLE falls back to the generic handleError. The other two
                // accepted details look up a resource named haf_xbook_error_FAILED_TO_CALL_XBOOK_
                // followed by the detail.
                if (xbookError.detail == BOOKEE_NOT_AVAILABLE) {
                    handleError(exception)
                } else {
                    handleNamedExternalError(FAILED_TO_CALL_XBOOK, xbookError.detail)
                }
            } else if (errorCodes.contains(MISSING_PROVIDER_APPROVAL)) {
                handleNamedExternalError(MISSING_PROVIDER_APPROVAL)
            } else if (errorCodes.contains(CUSTOMER_BLOCKED)) {
                handleNamedExternalError(CUSTOMER_BLOCKED)
            } else if (errorCodes.contains(TERMS_AND_CONDITION_HAS_NO_LAST_CHANGED_DATE)) {
                handleErrorStage1()
            } else if (errorCodes.contains(AGE_VALIDATION_FAILED) || errorCodes.contains(PAYMENT_DATA_MISSING)) {
                handleErrorStage2(errorCodes)
            } else if (errorCodes.contains(DRIVERS_LICENSE_VALIDATION_FAILED) || errorCodes.contains(PASSPORT_VALIDATION_FAILED)) {
                handleErrorStage3(errorCodes)
            } else if (errorCodes.contains(TERMS_AND_CONDITION_NOT_ACCEPTED) || errorCodes.contains(DATA_TRANSFER_NOT_ACCEPTED)) {
                handleErrorStage4(errorCodes)
            } else {
                handleError(exception)
            }
        }
    }

    /**
     * Builds the resource name from name and an optional "_suffix", e.g. CUSTOMER_BLOCKED becomes
     * haf_xbook_error_CUSTOMER_BLOCKED. When no such resource exists, getIdentifier returns 0 and
     * the general message is used.
     */
    private fun handleNamedExternalError(name: String? = null, suffix: String? = null) {
        var id = appContext.resources.getIdentifier("haf_xbook_error_$name${suffix?.let { "_$it" } ?: ""}", "string", appContext.packageName)
        if (id == 0) id = R.string.haf_xbook_error_general
        val message = appContext.getString(id)
        val errorOk = appContext.getString(R.string.haf_xbook_error_ok)
        _bookingError.postEvent(BookingErrorState(message, cancelLabel = errorOk, bookingErrorStage = BookingErrorStage.TRY_AGAIN_LATER))
    }

    private fun handleInternalError(error: Error?) {
        // For code "C" and detail "D" this gives " (C, D)", for a code alone " (C)", and without a
        // code an empty string; it is passed as the format argument of the internal-error text.
        val prefix = if (error?.code != null) " (${error.code}${(if (error.detail != null) ", " + error.detail else "")})" else ""
        val message = appContext.getString(R.string.haf_xbook_error_internal, prefix)
        val errorOk = appContext.getString(R.string.haf_xbook_error_ok)
        _bookingError.postEvent(BookingErrorState(message, cancelLabel = errorOk, bookingErrorStage = BookingErrorStage.TRY_AGAIN_LATER))
    }

    /**
     * Shows the same general text that named errors fall back to, with a single OK button.
     */
    private fun handleErrorStage1() {
        val message = appContext.getString(R.string.haf_xbook_error_general)
        val errorOk = appContext.getString(R.string.haf_xbook_error_ok)
        _bookingError.postEvent(BookingErrorState(message, cancelLabel = errorOk, bookingErrorStage = BookingErrorStage.TRY_AGAIN_LATER))
    }

    /**
     * Adds a detail line only for the codes present, so one or both lines appear; the dialog
     * offers cancel, retry and go-to-profile buttons.
     */
    private fun handleErrorStage2(errorCodes: List<String>) {
        val details = mutableListOf<String>().apply {
            if (errorCodes.contains(AGE_VALIDATION_FAILED)) {
                add(appContext.getString(R.string.haf_xbook_error_details_age_validation))
            }
            if (errorCodes.contains(PAYMENT_DATA_MISSING)) {
                add(appContext.getString(R.string.haf_xbook_error_details_payment_data))
            }
        }
        val message = appContext.getString(R.string.haf_xbook_error_profile_incomplete, providerName)
        val errorCancel = appContext.getString(R.string.haf_xbook_error_cancel)
        val errorRetry = appContext.getString(R.string.haf_xbook_error_retry)
        val errorToProfile = appContext.getString(R.string.haf_xbook_error_to_profile)
        _bookingError.postEvent(BookingErrorState(
            message,
            details,
            cancelLabel = errorCancel,
            primaryLabel = errorRetry,
            secondaryLabel = errorToProfile,
            bookingErrorStage = BookingErrorStage.MISSING_PROFILE_DATA
        ))
    }

    /**
     * Works like stage 2 but for identity documents, and offers a validate button instead of retry
     * and profile.
     */
    private fun handleErrorStage3(errorCodes: List<String>) {
        val details = mutableListOf<String>().apply {
            if (errorCodes.contains(DRIVERS_LICENSE_VALIDATION_FAILED)) {
                add(appContext.getString(R.string.haf_xbook_error_details_driving_license))
            }
            if (errorCodes.contains(PASSPORT_VALIDATION_FAILED)) {
                add(appContext.getString(R.string.haf_xbook_error_details_passport))
            }
        }
        val message = appContext.getString(R.string.haf_xbook_error_validation, providerName)
        val errorCancel = appContext.getString(R.string.haf_xbook_error_cancel)
        val errorValidate = appContext.getString(R.string.haf_xbook_error_validate)
        _bookingError.postEvent(BookingErrorState(
            message,
            details,
            cancelLabel = errorCancel,
            validateLabel = errorValidate,
            bookingErrorStage = BookingErrorStage.MISSING_VALIDATION
        ))
    }

    /**
     * The terms line embeds the provider name and URL. These lines go into conditionAgreements
     * rather than messageDetails, and the raw codes are also carried in the state.
     */
    private fun handleErrorStage4(errorCodes: List<String>) {
        val termsAndConditionDetails = mutableListOf<String>().apply {
            if (errorCodes.contains(TERMS_AND_CONDITION_NOT_ACCEPTED)) {
                add(appContext.getString(R.string.haf_xbook_error_details_terms_and_conditions, providerName, termsAndConditionsUrl))
            }
            if (errorCodes.contains(DATA_TRANSFER_NOT_ACCEPTED)) {
                add(appContext.getString(R.string.haf_xbook_error_details_data_transfer, providerName))
            }
        }
        val message = appContext.getString(R.string.haf_xbook_error_accept_conditions, providerName)
        val errorCancel = appContext.getString(R.string.haf_xbook_error_cancel)
        val errorContinue = appContext.getString(R.string.haf_xbook_error_continue)
        _bookingError.postEvent(BookingErrorState(
            message,
            conditionAgreements = termsAndConditionDetails,
            cancelLabel = errorCancel,
            primaryLabel = errorContinue,
            errorCodes = errorCodes,
            bookingErrorStage = BookingErrorStage.MISSING_TERMS_CONDITIONS
        ))
    }

    companion object {
        /**
         * Milliseconds, as taken by kotlinx delay: the pause after each confirm and the pause
         * between failed or inconclusive status polls.
         */
        const val AFTER_CONFIRM_ORDER_DELAY = 1000L
        const val GET_ORDER_STATUS_RETRY_DELAY = 2000L

        /**
         * Status strings compared against the server's order status; getStatus accepts only these
         * three.
         */
        const val ORDER_VALID = "ORDER_VALID"
        const val ORDER_COMPLETED = "ORDER_COMPLETED"
        const val ORDER_FAILED = "ORDER_FAILED"

        /**
         * Error codes and details matched against the server's error list by isExternalError and
         * handleExternalError.
         */
        const val FAILED_TO_CALL_XBOOK = "FAILED_TO_CALL_XBOOK"
        const val MISSING_PROVIDER_APPROVAL = "MISSING_PROVIDER_APPROVAL"
        const val CUSTOMER_BLOCKED = "CUSTOMER_BLOCKED"
        const val BOOKEE_NOT_AVAILABLE = "BOOKEE_NOT_AVAILABLE"
        const val BOOKEE_LIMIT_REACHED = "BOOKEE_LIMIT_REACHED"
        const val LOCATION_NOT_ACCEPTABLE_FOR_BOOKEE = "LOCATION_NOT_ACCEPTABLE_FOR_BOOKEE"
        const val AGE_VALIDATION_FAILED = "AGE_VALIDATION_FAILED"
        const val DATA_TRANSFER_NOT_ACCEPTED = "DATA_TRANSFER_NOT_ACCEPTED"
        const val DRIVERS_LICENSE_VALIDATION_FAILED = "DRIVERS_LICENSE_VALIDATION_FAILED"
        const val PASSPORT_VALIDATION_FAILED = "PASSPORT_VALIDATION_FAILED"
        const val PAYMENT_DATA_MISSING = "PAYMENT_DATA_MISSING"
        const val TERMS_AND_CONDITION_NOT_ACCEPTED = "TERMS_AND_CONDITION_NOT_ACCEPTED"
        const val TERMS_AND_CONDITION_HAS_NO_LAST_CHANGED_DATE = "TERMS_AND_CONDITION_HAS_NO_LAST_CHANGED_DATE"
    }

    /**
     * The HTML inputs are not kept as properties; only their parsed CharSequence forms are
     * exposed, and they are built once in init.
     */
    class BookingErrorState(
        messageHtml: String,
        messageDetails: List<String> = emptyList(),
        conditionAgreements: List<String> = emptyList(),
        val cancelLabel: String? = null,
        val primaryLabel: String? = null,
        val secondaryLabel: String? = null,
        val validateLabel: String? = null,
        val bookingErrorStage: BookingErrorStage,
        val errorCodes: List<String>? = null
    ) {
        val messageText: CharSequence

        val conditionAgreementTexts: List<CharSequence>

        init {
            // on NOUGAT and above Html.fromHtml expects a flags parameter.
            messageText = (messageHtml + messageDetails.joinToString(separator = "") { "<li>$it" }).let {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Html.fromHtml(it, Html.FROM_HTML_MODE_LEGACY)
                } else {
                    Html.fromHtml(it)
                }
            }
            // Each agreement is parsed on its own, giving one CharSequence per entry in the same
            // order.
            conditionAgreementTexts = conditionAgreements.map {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Html.fromHtml(it, Html.FROM_HTML_MODE_LEGACY)
                } else {
                    Html.fromHtml(it)
                }
            }
        }
    }
}
