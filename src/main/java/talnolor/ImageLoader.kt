package talnolor

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable

/**
 * Turns pictures (taken photos, contact photos) into drawables for the app's views; one instance
 * per process.
 */
class ImageLoader private constructor(val context: Context) {

    fun toDrawable(bitmap: Bitmap): Drawable = BitmapDrawable(context.resources, bitmap)

    companion object {
        @Volatile
        private var instance: ImageLoader? = null

        @JvmStatic
        fun getInstance(context: Context): ImageLoader =
            instance ?: synchronized(this) {
                instance ?: ImageLoader(context.applicationContext ?: context).also { instance = it }
            }
    }
}
