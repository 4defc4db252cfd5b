package talnolor

import de.talnolor.utils.Result
import io.ktor.client.call.receive
import io.ktor.client.features.RedirectResponseException
import io.ktor.client.request.header
import io.ktor.client.request.post
import io.ktor.client.statement.HttpResponse
import io.ktor.http.HttpStatusCode

/**
 * Loads the entitlement list of the signed-in customer from the sales platform (POST
 * .../entitlement, see EntitlementListContinuation for its compiled form). The ETag of the last
 * list is sent as If-None-Match and the new one stored; a response without one stores null. When
 * the server answers not modified (304, no body), the list is unchanged and the result is null.
 */
internal suspend fun SpfService.getEntitlementList(
    deviceId: String?,
    language: String?
): Result<MobileEntitlementMetaDataCollection?> = withErrorHandling(true) {
    val response = try {
        httpClient.post<HttpResponse>("$salesPlatformUrl/entitlement") {
            addAuthorization(this)
            if (deviceId != null) {
                header("x-spf-device-id", deviceId)
            }
            store.getString("eTag")?.let { headers.append("If-None-Match", it) }
            body = EntitlementRequestBody(language)
        }
    } catch (e: RedirectResponseException) {
        // The response validation throws on any 3xx; a 304 only says the list is unchanged.
        if (e.response.status != HttpStatusCode.NotModified) throw e
        return@withErrorHandling Result.Success(null)
    }
    val entitlements = response.receive<MobileEntitlementMetaDataCollection>()
    store.putString("eTag", response.headers["ETag"])
    Result.Success(entitlements)
}
