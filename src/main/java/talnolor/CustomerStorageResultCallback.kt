package talnolor

import de.talnolor.ticketing.web.EosDataRequestHelper

/**
 * Sends a value read from the shop's customer storage to the page as the result of the request
 * [requestId]; a missing value is reported as "no_data".
 */
class CustomerStorageResultCallback(
    private val helper: EosDataRequestHelper,
    private val requestId: String,
    private val provider: String?
) : (String?) -> Unit {
    override fun invoke(value: String?) {
        if (value != null) {
            helper.screen.sendDataResult(requestId, provider, null, value)
        } else {
            helper.screen.sendDataResult(requestId, provider, "no_data", null)
        }
    }
}
