package talnolor

import de.talnolor.utils.Result
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.HttpStatement
import io.ktor.util.reflect.typeInfo

/**
 * Builds and sends one request and returns the body typed as T; HttpStatement and HttpResponse are
 * special cases handled before any body conversion.
 */
internal suspend inline fun <reified T : Any> SpfService.executeRequest(
    url: String,
    config: RequestConfig,
    body: Any?
): Result<T> {
    // Build the HTTP request
    val requestBuilder = HttpRequestBuilder().apply {
        url(url)
        method = config.method
        addAuthorization(this)
        body?.let { this.body = it }
    }

    // Create the HTTP statement
    val statement = HttpStatement(requestBuilder, httpClient)

    // Handle different response types
    return when (T::class) {
        // The statement is returned as built, so the caller decides when to run it.
        HttpStatement::class -> Result.Success(statement as T)
        HttpResponse::class -> Result.Success(statement.execute() as T)
        else -> {
            // execute() reads the body into memory and releases the connection, so nothing is
            // left to clean up when converting the body throws.
            val response = statement.execute()
            Result.Success(response.call.receive(typeInfo<T>()) as T)
        }
    }
}
