/*
 * Converts icons to and from integer keys in a shared bitmap store. A drawable is rendered to a
 * bitmap and stored under a key, and a key is turned back into a bitmap drawable, or a placeholder
 * when no bitmap is found.
 */
package talnolor

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import de.talnolor.android.R
import de.talnolor.utils.GraphicUtils

public class DrawableConverter(private val context:Context){

    private val bitmapStorage: BitmapStorage = PreferencesStorage.getBitmapStorage()

    /**
     * Loaded only the first time a bitmap is missing; it throws IllegalStateException if the
     * resource gives null.
     */
    private val placeholderDrawable = lazy {
        checkNotNull(ContextCompat.getDrawable(context, R.drawable.haf_help_placeholder)) {"haf_help_placeholder is not found!"}
    }

    fun fromDrawable(storageDrawable:IconInfo):Int {
        val image: Bitmap? = storageDrawable.drawable?.let {
            GraphicUtils.toBitmap(it)
        }
        if (image != null) {
            return bitmapStorage.store(image)
        }
        // 0 is returned when the icon has no drawable or no bitmap results from it.
        return 0
    }

    fun toDrawable(i: Int):IconInfo {
        // This cast requires the store to be a DefaultBitmapStorage, or it throws.
        val image: Drawable? = (PreferencesStorage.getBitmapStorage() as DefaultBitmapStorage).getBitmap(i)?.let {
            BitmapDrawable(context.resources,it)
        }
        return IconInfo(image?:placeholderDrawable.value, i)
    }
}
