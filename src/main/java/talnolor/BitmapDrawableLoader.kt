/*
 * Wraps a decoded bitmap in a drawable bound to the stored context's resources, and returns null
 * when no context or resources are available.
 */
package talnolor

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable

internal class BitmapDrawableLoader
(context: Context, completeListener: (Any?) -> Unit, flag: Boolean?, maxWidth: Int = -1, maxHeight: Int = -1)
    : BitmapLoader(context, completeListener, flag, maxWidth, maxHeight) {

    override fun createDrawable(bmp: Bitmap): Any? = contextRef.get()?.resources?.let {
        BitmapDrawable(it, bmp)
    }

}
