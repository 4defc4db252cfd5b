/*
 * A Runnable whose work is chosen by kind, with the three untyped arguments cast to the types that
 * case needs. Kind 0 shows a logged response in a RequestLogViewModel: image content types are
 * decoded to a bitmap, and anything else is shown as UTF-8 text, indented by two spaces when it
 * parses as a JSON object. Every other kind passes second and the location to a
 * LocationResponseHandler.
 */
package talnolor

import android.graphics.BitmapFactory
import de.talnolor.data.Location
import de.talnolor.utils.logger.RequestLogEntry
import org.json.JSONException
import org.json.JSONObject

class ResponseRunnable(val first: Any?, val second: Any?, val third: Any?, val kind: Int) : Runnable {

    override fun run() {
        when (kind) {
            0 -> {
                val requestLogEntry = first as RequestLogEntry
                val viewModel = second as RequestLogViewModel
                val responseBytes = third as ByteArray
                val responseHeaders = requestLogEntry.responseHeaders
                // The header name is matched case-insensitively; if the header map or the header
                // is missing, the text path is taken.
                val contentTypeHeader = responseHeaders?.entries?.firstOrNull { it.key.equals("content-type", true) }?.value
                if (contentTypeHeader != null && contentTypeHeader.startsWith("image/")) {
                    val image = BitmapFactory.decodeByteArray(responseBytes, 0, responseBytes.size)
                    viewModel.responseImage.postValue(image)
                } else {
                    var responseText = String(responseBytes, Charsets.UTF_8)
                    try {
                        responseText = JSONObject(responseText).toString(2)
                    } catch (ignored: JSONException) {
                    }
                    viewModel.responseText.postValue(responseText)
                }
            }
            else -> {
                val handler = first as LocationResponseHandler
                val location = third as Location
                handler.onResult(second, location)
            }
        }
    }
}
