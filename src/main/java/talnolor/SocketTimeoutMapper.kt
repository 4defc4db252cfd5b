/*
 * Maps a failure cause for a request. If the deepest cause is a SocketTimeoutException, the
 * original cause is wrapped with the URL and the configured socket timeout. Otherwise the cause,
 * or null, is returned unchanged.
 */
package talnolor

import io.ktor.client.features.HttpTimeout
import io.ktor.client.request.HttpRequestData

import java.net.SocketTimeoutException

class SocketTimeoutMapper(private val request : HttpRequestData) : (Throwable?) -> Throwable? {
    override fun invoke(cause: Throwable?): Throwable? {
        var result : Throwable? = null
        // For example, an IOException caused by a SocketTimeoutException resolves to that
        // SocketTimeoutException.
        cause?.run {
            result = this
            //walk down to the root cause of the original exception
            while (result?.cause != null) {
                result = result?.cause
            }
        }
        if (result is SocketTimeoutException) {
            val data = request
            // Falls back to "unknown" when the request has no HttpTimeout capability or no socket
            // timeout is set.
            val socket:Any = data.getCapabilityOrNull(HttpTimeout)?.socketTimeoutMillis ?: "unknown"
            return SocketTimeoutWithCause("Socket timeout has expired [url=" + data.url + ", socket_timeout=" + socket + "] ms", cause)
        }
        return cause
    }
}
