package talnolor

import de.talnolor.utils.Result
import io.ktor.client.call.receive
import io.ktor.client.request.header
import io.ktor.client.request.post
import io.ktor.client.statement.HttpResponse

/**
 * Loads the entitlement list of the signed-in customer from the sales platform (POST
 * .../entitlement, see EntitlementListContinuation for its compiled form). The ETag of the last
 * list is sent as If-None-Match and the new one stored; a response without one stores null.
 */
internal suspend fun SpfService.getEntitlementList(
    deviceId: String?,
    language: String?
): Result<MobileEntitlementMetaDataCollection> = withErrorHandling(true) {
    val response = httpClient.post<HttpResponse>("$salesPlatformUrl/entitlement") {
        addAuthorization(this)
        if (deviceId != null) {
            header("x-spf-device-id", deviceId)
        }
        store.getString("eTag")?.let { headers.append("If-None-Match", it) }
        body = EntitlementRequestBody(language)
    }
    val entitlements = response.receive<MobileEntitlementMetaDataCollection>()
    store.putString("eTag", response.headers["ETag"])
    Result.Success(entitlements)
}
