package talnolor

import android.graphics.drawable.Drawable
import de.talnolor.ui.view.OnlineImageView
import java.lang.ref.WeakReference

class OnlineImageCallback(
    private val imageViewRef: WeakReference<OnlineImageView>,
    private val drawableProviderRef: WeakReference<suspend () -> Drawable?>
) : (Drawable?) -> Unit {
    /**
     * Both references are weak, so a collected view is skipped without error. A null drawable
     * triggers a retry instead of clearing the image.
     */
    override fun invoke(drawable: Drawable?) {
        if (drawable != null) {
            imageViewRef.get()?.setImageDrawable(drawable)
        } else {
            retryLoad(imageViewRef, drawableProviderRef)
        }
    }
}
