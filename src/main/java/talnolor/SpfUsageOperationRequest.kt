/*
 * Sends an authorized request on the service's HTTP client, with a body only when non-null, and
 * wraps the decoded UsageOperationDto in Result.Success.
 */
package talnolor

import de.talnolor.utils.Result
import io.ktor.client.request.request
import io.ktor.client.request.url
import io.ktor.http.HttpMethod

private suspend fun SpfService.requestUsageOperation(
    route: String,
    method: HttpMethod,
    body: Any?,
): Result<UsageOperationDto> {
    return Result.Success(httpClient.request<UsageOperationDto> {
        url(route)
        this.method = method
        addAuthorization(this)

        if (body != null) {
            this.body = body
        }
    })
}
