/*
 * Two functions pick a behaviour by an integer kind and cast the untyped owner and input to the
 * types that kind expects, so a kind paired with the wrong owner throws ClassCastException. The
 * first stores a new position in a flyout's request parameters and redraws its location view. The
 * second sends a backend request as a gzip-compressed JSON POST and turns the outcome into a
 * BackendResponse: a status code, a redirect URL if there is one, and a next-request delay read
 * from the server's JSON reply.
 */
package talnolor

import de.talnolor.maps.floorchooser.FloorChooser
import de.talnolor.positioning.GeoPositioning
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.IOException
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.net.ConnectException
import java.net.HttpURLConnection
import java.net.URL
import java.net.UnknownHostException
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream

// Lines of CallbackDispatcher2 whose branches no caller in the tree reaches and whose classes exist nowhere in
// the tree (another version), moved here as they stood. Out of the build (README).
// Former header:
// class CallbackDispatcher2(@JvmField val owner: Any?, @JvmField val kind: Int) : EventStore.Function,
//     ShowEmergencyMenuAction.ContextProvider, RetryRunner.Function, ItemCache.KeyProvider, Condition,
//     LocationService.LastLocationCallback, StationTableOverviewOptions.Listener, FloorChooser.Listener,
//     TakeMeThereView.OnItemClickListener, ConfirmDialog.Listener, Keyed, ItemAdapter.Factory, TaskFactory, Check,
//     NearbyLocationsView.Listener, PositionListener, TalnolorScreen.BackInterceptor {
// set(positioning) as it stood:
@Suppress("unused")
private fun callbackDispatcher2Legacy(kind: Int, owner: Any?, positioning: GeoPositioning?) {
        // Both branches do the same steps on different flyout types; any kind other than 6 is cast
        // to PoiFlyout.
        when (kind) {
            6 -> {
                val flyout = owner as LocationFlyout
                // A null positioning stores a null position, through the safe call. When
                // locationView is null, only the stored parameter changes.
                flyout.requestParams.currentPosition = positioning?.point
                flyout.locationView?.refresh()
            }
            else -> {
                val flyout = owner as PoiFlyout
                flyout.requestParams.currentPosition = positioning?.point
                flyout.locationView?.refresh()
            }
        }
}

// apply(input) as it stood:
@Suppress("unused")
private fun callbackDispatcher2LegacyApply(kind: Int, owner: Any?, input: Any?): Any? {
    // Only kind 0 does any work; every other kind returns null without reading owner or input.
    return when (kind) {
            0 -> {
                val context = owner as TransportBackend
                val request = input as TransportBackend.BackendRequest
                AppHelpers.logFormatted("CctTransportBackend", "Making request to: %s", request.url)
                // openConnection does not connect yet, so the settings below must all be made
                // before the output stream is opened; HttpURLConnection rejects request property
                // changes once it has connected.
                val httpURLConnection = request.url.openConnection() as HttpURLConnection
                // The connect timeout is fixed at 30 seconds, while the read timeout comes from
                // the backend.
                httpURLConnection.connectTimeout = 30000
                httpURLConnection.readTimeout = context.readTimeout
                httpURLConnection.doOutput = true
                // Redirects are not followed, so a 301, 302 or 307 reaches the check further down
                // and is handed to the caller with its Location header.
                httpURLConnection.instanceFollowRedirects = false
                httpURLConnection.requestMethod = "POST"
                httpURLConnection.setRequestProperty("User-Agent", String.format("datatransport/%s android/", "3.0.0"))
                // Content-Encoding announces the compressed body written below. Accept-Encoding
                // lets the server compress its reply, and that is undone when the reply is read.
                httpURLConnection.setRequestProperty("Content-Encoding", "gzip")
                httpURLConnection.setRequestProperty("Content-Type", "application/json")
                httpURLConnection.setRequestProperty("Accept-Encoding", "gzip")
                val string = request.apiKey
                // The key header is sent only when the request carries a key.
                string?.let { httpURLConnection.setRequestProperty("X-Goog-Api-Key", it) }
                try {
                    // The nested use calls close the gzip stream first, which writes its trailer,
                    // and then the connection's output stream; the body is complete only after
                    // both have closed.
                    httpURLConnection.outputStream.use {
                        GZIPOutputStream(it).use { gzipOutputStream ->
                            val bufferedWriter = BufferedWriter(OutputStreamWriter(gzipOutputStream))
                            // This cast assumes the backend's data encoder is a JsonDataEncoder.
                            // Its config supplies the object and value encoders, the fallback
                            // encoder and the null handling.
                            val config = (context.dataEncoder as JsonDataEncoder).config
                            val encoderContext = JsonObjectEncoderContext(
                                bufferedWriter,
                                config.objectEncoders,
                                config.valueEncoders,
                                config.fallbackEncoder,
                                config.ignoreNullValues
                            )
                            encoderContext.add(request.requestBody, false)
                            // Closing the encoder context ends the JSON document, and the flush
                            // pushes what the writer holds toward the gzip stream before use
                            // closes that stream.
                            encoderContext.close()
                            encoderContext.jsonWriter.flush()
                        }
                    }
                } catch (e: java.lang.Exception) {
                    // Only IOException and EncodingException become responses here; any other
                    // exception propagates to the caller.
                    if (e !is IOException && e !is EncodingException) throw e
                    // Connection failures map to 500 and every other caught failure to 400. For
                    // example, an unknown host yields BackendResponse(500, null, 0).
                    val errorMessage =
                        if (e is ConnectException || e is UnknownHostException) "Couldn't open connection, returning with 500" else "Couldn't encode request, returning with 400"
                    AppHelpers.logError(
                        "CctTransportBackend",
                        errorMessage,
                        e
                    )
                    return TransportBackend.BackendResponse(if (e is ConnectException || e is UnknownHostException) 500 else 400, null, 0L)
                }
                // Reading responseCode completes the exchange; from here on only the response is
                // read.
                val responseCode = httpURLConnection.responseCode
                AppHelpers.logInfo("CctTransportBackend", "Status Code: $responseCode")
                AppHelpers.logInfo("CctTransportBackend", "Content-Type: ${httpURLConnection.getHeaderField("Content-Type")}")
                AppHelpers.logInfo("CctTransportBackend", "Content-Encoding: ${httpURLConnection.getHeaderField("Content-Encoding")}")
                // For a redirect, the Location header becomes the response's URL and the delay is
                // 0.
                if (responseCode == 302 || responseCode == 301 || responseCode == 307) {
                    val header = httpURLConnection.getHeaderField("Location")
                    return TransportBackend.BackendResponse(responseCode, URL(header), 0L)
                }
                // Any other status except 200 returns no URL and no delay.
                if (responseCode != 200) {
                    return TransportBackend.BackendResponse(responseCode, null, 0L)
                }
                val inputStream = httpURLConnection.inputStream
                inputStream.use {
                    // The body is decompressed only when the server marks it as gzip; otherwise
                    // the raw stream is read.
                    val inputStreamToUse = if ("gzip" == httpURLConnection.getHeaderField("Content-Encoding")) {
                        GZIPInputStream(it)
                    } else it
                    inputStreamToUse.use { stream ->
                        val reader = BufferedReader(InputStreamReader(stream))
                        // The value of the use blocks is the value of the branch, so the delay
                        // parsed from the server's JSON ends up in the returned response.
                        TransportBackend.BackendResponse(responseCode, null, ServerResponse.fromJson(reader).nextRequestMillis)
                    }
                }
            }
            else -> null
    }
}
