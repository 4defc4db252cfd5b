package talnolor

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Downloads an image off the main thread, decodes it and hands the value made of it by [convert]
 * to the listener on the main thread. Unless the image is an atlas (a sheet whose pixels must stay
 * in place), it is decoded at a reduced size that still covers maxWidth x maxHeight. A failed
 * download or an undecodable image calls no listener.
 */
abstract class ImageLoadTask<T>(
    context: Context,
    private val listener: (T) -> Unit,
    private val asAtlas: Boolean?,
    private val maxWidth: Int,
    private val maxHeight: Int
) {
    private val appContext = context.applicationContext

    abstract fun convert(bitmap: Bitmap?): T?

    fun execute(url: String) {
        GlobalScope.launch(Dispatchers.IO) {
            val result = try {
                convert(load(url))
            } catch (e: Exception) {
                Log.w("ImageLoadTask", "image not loaded: $url", e)
                null
            }
            if (result != null) {
                withContext(Dispatchers.Main) { listener(result) }
            }
        }
    }

    private fun load(url: String): Bitmap? {
        val bytes = ApplicationContextRef(appContext).downloadBytes(url, null)
        val options = BitmapFactory.Options()
        if (asAtlas != true && maxWidth > 0 && maxHeight > 0) {
            options.inJustDecodeBounds = true
            BitmapFactory.decodeByteArray(bytes, 0, bytes.size, options)
            var sampleSize = 1
            while (options.outWidth / (sampleSize * 2) >= maxWidth && options.outHeight / (sampleSize * 2) >= maxHeight) {
                sampleSize *= 2
            }
            options.inJustDecodeBounds = false
            options.inSampleSize = sampleSize
        }
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.size, options)
    }
}
