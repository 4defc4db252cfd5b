package talnolor

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.AsyncTask
import android.util.Log
import java.io.IOException
import java.lang.ref.WeakReference
import java.net.HttpURLConnection
import java.net.URL

/**
 * Downloads the image at a URL in the background and hands what [createDrawable] makes of it to
 * [completeListener] on the main thread (null when the download or decoding failed).
 *
 * [cacheRevalidation] null downloads without the HTTP cache; true uses the cache but has the
 * server revalidate cached images; false uses cached images as they are. With [maxWidth] and
 * [maxHeight] above 0 the image is scaled down to fit into that size.
 */
@Suppress("DEPRECATION")
abstract class BitmapLoader(
    context: Context,
    private val completeListener: (Any?) -> Unit,
    private val cacheRevalidation: Boolean?,
    private val maxWidth: Int = -1,
    private val maxHeight: Int = -1
) : AsyncTask<String, Void, Any?>() {

    protected val contextRef = WeakReference(context)

    /** What the listener gets for the downloaded [bmp]. */
    abstract fun createDrawable(bmp: Bitmap): Any?

    override fun doInBackground(vararg urls: String?): Any? {
        val url = urls.firstOrNull() ?: return null
        val bitmap = try {
            download(url)
        } catch (e: IOException) {
            Log.w("BitmapLoader", "could not load image $url", e)
            null
        } ?: return null
        if (isCancelled) return null
        return createDrawable(scale(bitmap))
    }

    override fun onPostExecute(result: Any?) {
        completeListener(result)
    }

    private fun download(url: String): Bitmap? {
        val connection = URL(url).openConnection() as HttpURLConnection
        try {
            connection.useCaches = cacheRevalidation != null
            if (cacheRevalidation == true) {
                connection.setRequestProperty("Cache-Control", "no-cache")
            }
            connection.connectTimeout = 15000
            connection.readTimeout = 15000
            if (connection.responseCode !in 200..299) return null
            return connection.inputStream.use { BitmapFactory.decodeStream(it) }
        } finally {
            connection.disconnect()
        }
    }

    private fun scale(bitmap: Bitmap): Bitmap {
        if (maxWidth <= 0 || maxHeight <= 0 || (bitmap.width <= maxWidth && bitmap.height <= maxHeight)) return bitmap
        val factor = minOf(maxWidth.toFloat() / bitmap.width, maxHeight.toFloat() / bitmap.height)
        return Bitmap.createScaledBitmap(bitmap, maxOf(1, (bitmap.width * factor).toInt()), maxOf(1, (bitmap.height * factor).toInt()), true)
    }
}
