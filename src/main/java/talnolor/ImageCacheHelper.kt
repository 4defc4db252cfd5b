package talnolor

import android.graphics.drawable.Drawable
import android.widget.ImageView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference

/**
 * Shows the default image of an online image view: when it has no URL, and after a download
 * failed.
 */
object ImageCacheHelper {

    /**
     * Sets the image made by the default image provider on the view, or clears the image when there
     * is no provider. Views or providers collected meanwhile are skipped.
     */
    @OptIn(kotlinx.coroutines.DelicateCoroutinesApi::class)
    @JvmStatic
    fun updateCache(viewRef: WeakReference<out ImageView>, defaultImageRef: WeakReference<out (suspend () -> Drawable?)?>) {
        GlobalScope.launch(Dispatchers.Main) {
            val provider = defaultImageRef.get()
            val drawable = provider?.invoke()
            viewRef.get()?.setImageDrawable(drawable)
        }
    }
}

/**
 * After a failed download: shows the default image when there is one, and keeps the current image
 * otherwise.
 */
fun retryLoad(viewRef: WeakReference<out ImageView>, defaultImageRef: WeakReference<out (suspend () -> Drawable?)?>) {
    if (defaultImageRef.get() != null) {
        ImageCacheHelper.updateCache(viewRef, defaultImageRef)
    }
}
