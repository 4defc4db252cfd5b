/*
 * Sends an authorized request and decodes the response as an operation id.
 */
package talnolor

import de.talnolor.utils.Result
import io.ktor.client.request.request
import io.ktor.client.request.url

internal suspend fun SpfService.request(url: String, requestConfig: RequestConfig, body: Any?): Result<OperationIdResponseDto> {
    val operationIdResponseDto: OperationIdResponseDto = httpClient.request {
        url(url)
        method = requestConfig.method
        addAuthorization(this)
        // A null body leaves the request without one.
        if (body != null) {
            this.body = body
        }
    }

    // Only Success is built here. Exceptions from the request propagate to the caller.
    return Result.Success(operationIdResponseDto)
}
