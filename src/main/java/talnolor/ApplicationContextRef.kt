/*
 * Sends HTTP requests for the app over HttpURLConnection and returns the response body as bytes,
 * or as UTF-8 text through download. Both downloadBytes and download go through request, which
 * logs the request, sends it, reads the answer and logs the response under the same request id.
 * The cancelled flag and the open connection are shared with cancel, which may run on another
 * thread and stops the request in progress. Once cancel has run, every later request fails at once
 * with CANCELLED.
 */
package talnolor

import android.content.Context
import de.talnolor.data.TalnolorDataTypes
import de.talnolor.utils.logger.RequestLogger
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.nio.charset.StandardCharsets

/**
 * The app's network session over HttpURLConnection, bound to the application context. Failures
 * (no connection, HTTP error status, cancellation) are thrown as [ServerConnectionException].
 */
class ApplicationContextRef(context: Context?) : CancelToken {
    val appContext: Context? = context?.applicationContext

    /** Timeouts in milliseconds. */
    @JvmField
    var connectTimeout = 30000

    @JvmField
    var readTimeout = 30000

    @Volatile
    private var cancelled = false

    @Volatile
    private var connection: HttpURLConnection? = null

    @Throws(ServerConnectionException::class)
    override fun downloadBytes(url: String, headers: Map<String, String>?): ByteArray {
        val bodyStart = url.indexOf('{')
        return if (bodyStart >= 0) {
            request(url.substring(0, bodyStart), url.substring(bodyStart), "POST", headers)
        } else {
            request(url, null, "GET", headers)
        }
    }

    /**
     * Downloads the url as text, sending the body (if any) with the given method.
     */
    @Throws(ServerConnectionException::class)
    fun download(url: String, body: String?, method: TalnolorDataTypes.HttpMethod): String =
        String(request(url, body, method.name, null), StandardCharsets.UTF_8)

    private fun request(url: String, body: String?, method: String, headers: Map<String, String>?): ByteArray {
        if (cancelled) throw ServerConnectionException(CANCELLED, "cancelled", url)
        // Logged to the app's request log (debug info), as HttpRequest logs its connections.
        val startTime = System.currentTimeMillis()
        // Start time plus thread id links this request's log entry to its response entry in
        // logResponse.
        val requestId = startTime.toString() + "_" + Thread.currentThread().id
        appContext?.let { RequestLogger.getInstance().logRequest(it, startTime, requestId, url, body, method, headers?.mapValues { (_, value) -> listOf(value) }) }
        try {
            val con = URL(url).openConnection() as HttpURLConnection
            // Kept in the field so that cancel can disconnect this connection while it blocks.
            connection = con
            con.connectTimeout = connectTimeout
            con.readTimeout = readTimeout
            con.requestMethod = method
            headers?.forEach { (k, v) -> con.setRequestProperty(k, v) }
            if (body != null) {
                con.doOutput = true
                // A JSON content type is only added when the caller gave no Content-Type header,
                // in any letter case.
                if (headers?.keys?.any { it.equals("Content-Type", true) } != true) {
                    con.setRequestProperty("Content-Type", "application/json;charset=UTF-8")
                }
                con.outputStream.use { it.write(body.toByteArray(StandardCharsets.UTF_8)) }
            }
            val status = con.responseCode
            // Any status of 400 or above becomes the exception's code, with the server's status
            // message.
            if (status >= 400) {
                throw ServerConnectionException(status, con.responseMessage, url)
            }
            val out = ByteArrayOutputStream()
            con.inputStream.use { it.copyTo(out) }
            appContext?.let { RequestLogger.getInstance().logResponse(it, requestId, out.toByteArray(), con.headerFields) }
            return out.toByteArray()
        } catch (e: ServerConnectionException) {
            // Passed on unchanged so that the HTTP status it carries is kept.
            throw e
        } catch (e: IOException) {
            // cancel disconnects the connection, so the IOException this causes is reported as
            // CANCELLED, not NO_CONNECTION.
            throw ServerConnectionException(if (cancelled) CANCELLED else NO_CONNECTION, e.message, url)
        } finally {
            connection?.disconnect()
            connection = null
        }
    }

    override fun cancel() {
        cancelled = true
        connection?.disconnect()
    }

    override fun isCancelled(): Boolean = cancelled

    companion object {
        /** detail of a ServerConnectionException: the server could not be reached. */
        const val NO_CONNECTION = 2900

        /** detail of a ServerConnectionException: the session was cancelled. */
        const val CANCELLED = 2901
    }
}
