/*
 * Applies a loaded drawable to a weakly held image view, or retries the load with the same
 * references when none arrived; a cleared view reference is skipped.
 */
package talnolor

import android.graphics.drawable.Drawable
import android.widget.ImageView
import java.lang.ref.WeakReference

class OnlineImageCallback(
    private val imageViewRef: WeakReference<ImageView>,
    private val drawableProviderRef: WeakReference<suspend () -> Drawable?>
) : (Any?) -> Unit {
    override fun invoke(result: Any?) {
        val drawable = result as Drawable?
        if (drawable != null) {
            imageViewRef.get()?.setImageDrawable(drawable)
        } else {
            retryLoad(imageViewRef, drawableProviderRef)
        }
    }
}
