package talnolor

import de.talnolor.utils.Result
import io.ktor.client.request.request
import io.ktor.client.request.url
import io.ktor.http.HttpMethod

/**
 * Builds the request with the service's authorization, sends it and reads the response as [UsageDto].
 */
internal suspend fun SpfService.sendRequest(
	url: String,
	method: HttpMethod,
	body: Any?,
): Result<UsageDto> = Result.Success(
	httpClient
		.request<UsageDto> {
			url(url)
			this.method = method
			addAuthorization(this)

			// A null body leaves the request body unset, so no payload is sent.
			body?.let {
				this.body = it
			}
		}
)
