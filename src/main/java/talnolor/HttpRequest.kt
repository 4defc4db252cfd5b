/*
 * Sends one HTTP request over HttpURLConnection and passes the response code, the content type and
 * a buffered body stream to a caller-supplied handler, returning the handler's result. When
 * caching is requested and no HttpResponseCache is installed yet, it installs one in the app's
 * cache directory for the whole process. RequestLogger records the request and the response
 * headers, and when it returns a sink, the body is copied into that sink as the handler reads it.
 * setUseCache must be called before execute, because the Cache-Control header it adds is applied
 * only when execute runs.
 */
package talnolor

import android.content.Context
import android.net.Uri
import android.net.http.HttpResponseCache
import android.util.Log
import de.talnolor.data.TalnolorDataTypes.HttpMethod
import de.talnolor.utils.logger.RequestLogger
import java.io.BufferedInputStream
import java.io.ByteArrayInputStream
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.LinkedHashMap
import java.util.Locale

class HttpRequest(private val method: HttpMethod, url: String) {
    var useCache = false
    private var urlBuilder = Uri.parse(url).buildUpon()
    private val headers: MutableMap<String, String> = LinkedHashMap()
    private var body = ByteArray(0)
    fun setUseCache(useCache: Boolean): HttpRequest {
        this.useCache = useCache
        // In a request, max-age=0 makes the cache revalidate with the server before reusing a
        // stored response, while responses can still be stored.
        if (useCache) headers["Cache-Control".lowercase(Locale.US)] = "max-age=0"
        return this
    }

    /**
     * For codes of 400 and above the body comes from errorStream, which can be null, so an empty
     * stream is given to the handler in that case.
     */
    private fun responseStream(connection: HttpURLConnection): InputStream =
        if (connection.responseCode >= 400) connection.errorStream ?: ByteArrayInputStream(ByteArray(0))
        else connection.inputStream

    fun <T> execute(context: Context, handler: (Int, String, InputStream) -> T): T {
        if (useCache && HttpResponseCache.getInstalled() == null) {
            val cacheDir = File(context.cacheDir, "haf_http_cache")
            // The cache size limit is 10 * 1024 * 1024 = 10,485,760 bytes.
            HttpResponseCache.install(cacheDir, 10L * 1024 * 1024)
            try {
                val url = URL("http://127.0.0.1")
                // defaultUseCaches changes the default for all URLConnections created afterwards,
                // so only connections that set useCaches themselves, as done below, use the
                // installed cache.
                url.openConnection().defaultUseCaches = false
            } catch (e: IOException) {
                Log.w("URL", "unable to disable global caching", e)
            }
        }
        val urlString = urlBuilder.toString()
        val startTime = System.currentTimeMillis()
        // Start time plus thread id pairs the logged request with its logged response.
        val uniqueRequestIdentifier = startTime.toString() + "_" + Thread.currentThread().id
        RequestLogger.getInstance().logRequest(context, startTime, uniqueRequestIdentifier, urlString, String(body), method.name, headers.mapValues { (_, value) -> listOf(value) })
        val connection: HttpURLConnection = UrlBuilder.openConnection2(context, urlString) as HttpURLConnection
        // A timeout of zero means the connect and read steps wait without limit.
        connection.connectTimeout = 0
        connection.readTimeout = 0
        connection.requestMethod = method.name
        for ((key, value) in headers) {
            connection.setRequestProperty(key, value)
        }
        connection.useCaches = useCache
        if (body.isNotEmpty()) {
            // doOutput must be set before outputStream is requested; requests with an empty body
            // skip this and send no body.
            connection.doOutput = true
            connection.outputStream.use { output -> output.write(body) }
        }
        // Reading headerFields sends the request and reads the response headers, so every request
        // property must be set before this point.
        var input: InputStream = RequestLogger.getInstance().logResponse(context, uniqueRequestIdentifier, connection.headerFields)?.let {
            TeeInputStream(responseStream(connection), it)
        } ?: responseStream(connection)
        if (input !is BufferedInputStream) {
            input = BufferedInputStream(input, 8192)
        }
        try {
            // use closes the stream when the handler returns, so the handler must read all the
            // data it needs before it returns.
            return input.use { handler(connection.responseCode, connection.getHeaderField("content-type"), it) }
        } finally {
            // read the response code and cache statistics once the handler is done
            val endTime = System.currentTimeMillis()
            val responseCode = connection.responseCode
            if (useCache) {
                val cache = android.net.http.HttpResponseCache.getInstalled()
                if (cache != null) {
                    cache.hitCount
                    cache.networkCount
                }
            }
        }
    }

}
