/*
 * Sends an authorized HTTP request with an optional body and wraps the decoded OrderResponseDto in
 * Result.Success; exceptions from the client propagate rather than becoming a Failure.
 */
package talnolor

import de.talnolor.utils.Result
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.request
import io.ktor.client.request.url
import io.ktor.http.HttpMethod

internal suspend fun SpfService.request(url: String, method: HttpMethod, body: Any?): Result<OrderResponseDto> {
    val client = httpClient
    val builder = HttpRequestBuilder()
    builder.url(url)
    builder.method = method
    addAuthorization(builder)
    if (body != null) {
        builder.body = body
    }
    return Result.Success(client.request<OrderResponseDto>(builder))
}
