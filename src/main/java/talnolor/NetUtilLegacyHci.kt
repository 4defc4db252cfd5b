/*
 * Sends location-info and generic HCI requests and picks the message an HCI container offers. Both
 * request functions build a request with the request builder, run it through HciRequestExecutor
 * under the caller's cancelable, and hand the result to the builder's result handler. When a
 * request fails, the listener gets the error unless the request was cancelled. Missing input or
 * offline mode skips the request.
 */
package talnolor

import android.content.Context

import de.talnolor.app.AppSettingsManager
import de.talnolor.data.Location
import de.talnolor.data.request.CancelableTask
import de.talnolor.hci.model.HCIRequest
import de.talnolor.hci.model.HCIResult
import de.talnolor.utils.AppUtils
import de.talnolor.utils.toRequestError

import java.util.Vector

// Moved here from NetUtilKt.kt: these requests belong to another version of the HCI client (its
// HciServices request builder, result handler, message containers and Cancelable), which this tree
// does not hold. Nothing calls them; the file stays out of the build (see the README).

fun requestDefaultLocationInfo(
    context: Context,
    location: Location?,
    cancelable: Cancelable,
    listener: RequestListener?,
): Boolean {
    // Uses no request option and false as result option.
    return requestLocationInfo(context, location, cancelable, listener, null, false)
}

fun requestLocationInfo(
    context: Context,
    location: Location?,
    cancelable: Cancelable,
    listener: RequestListener?,
    requestOption: Int?,
    resultOption: Boolean,
): Boolean {
    // Without a location, or in offline mode, no request runs and false comes back; the listener
    // hears nothing.
    if (location != null && !AppSettingsManager.getInstance().isOfflineMode()) {
        try {
            val requestBuilder = HciServices.getRequestBuilder(context)
            val request: HCIRequest = requestBuilder.createLocationRequest(location, requestOption)
            requestBuilder.resultHandler.handleLocationResult(
                HciRequestExecutor(context).execute(cancelable, request),
                location,
                listener,
                resultOption,
            )
            // True only means the result reached the handler, not that anything was found.
            return true
        } catch (e: Throwable) {
            // errors of a cancelled request are not reported
            if (e is InterruptedRequestException && cancelable.isCanceled()) {
                return false
            }
            // Other errors, even an interruption whose cancelable is not cancelled, reach the
            // listener as a request error.
            if (listener != null) {
                RequestListenerHelper.notifyError(listener, e.toRequestError())
            }
            return false
        }
    }
    return false
}

fun getHciMessage(container: HciMessageContainer): HciMessage? {
    // From HCI version code 1.5 on, the container's message is used. Below that, the legacy
    // message is used only when HciLegacySupport is enabled, and otherwise the result is null.
    val message: HciMessage?
    if (AppUtils.getHciVersionCode() >= 1.5) {
        message = container.message
    } else {
        message = if (HciLegacySupport.enabled) container.legacyMessage else null
    }
    return message
}

/**
 * A null message, or one without content that HciMessageContentUtils accepts, is not displayable.
 */
fun isMessageDisplayable(message: HciMessage?): Boolean {
    if (message != null) {
        val content = message.content
        if (content != null && HciMessageContentUtils.isDisplayable(content)) {
            return true
        }
    }
    return false
}

fun requestResultItems(
    context: Context,
    map: Map<*, *>?,
    cancelable: Cancelable,
    listener: RequestListener?,
): Vector<HciResultItem> {
    // Stays empty when the map is null or empty, or when the request fails.
    var vector = Vector<HciResultItem>()
    if (map != null && !map.isEmpty()) {
        try {
            val requestBuilder = HciServices.getRequestBuilder(context)
            val request: HCIRequest = requestBuilder.createRequest(map)
            val result: HCIResult = HciRequestExecutor(context).execute(cancelable, request)
            vector = requestBuilder.resultHandler.parseResults(result)
        } catch (e: Throwable) {
            // errors of a cancelled request are not reported
            if (e is InterruptedRequestException && (cancelable as CancelableTask).isCanceled()) {
                return vector
            }
            if (listener != null) {
                RequestListenerHelper.notifyError(listener, e.toRequestError())
            }
        }
    }
    return vector
}

