package talnolor

import android.content.Context
import de.talnolor.utils.logger.RequestLogger
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.readBytes
import io.ktor.util.toMap

/**
 * Writes each response of the ktor client, with its request, to the app's request log, as
 * [HttpRequest] does for its own connections.
 */
class HttpLoggerCoroutine(private val context: Context) : suspend (HttpResponse) -> Unit {

    override suspend fun invoke(response: HttpResponse) {
        val startTime = response.requestTime.timestamp
        // This identifier pairs the logged request with its logged response.
        val requestId = startTime.toString() + "_" + Thread.currentThread().id
        val request = response.call.request
        RequestLogger.getInstance().logRequest(context, startTime, requestId, request.url.toString(), null, request.method.value, request.headers.toMap())
        RequestLogger.getInstance().logResponse(context, requestId, response.readBytes(), response.headers.toMap())
    }
}
