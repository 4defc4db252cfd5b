/*
 * Runs a suspending drawable producer, then switches to the main dispatcher to hand any non-null
 * result to an image view held only weakly.
 */
package talnolor

import android.graphics.drawable.Drawable
import de.talnolor.ui.view.OnlineImageView
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private class FallbackDrawableJob(
    private val block: suspend () -> Drawable?,
    private val viewRef: WeakReference<OnlineImageView>
) {
    suspend fun run() {
        val drawable = this.block()
        if (drawable != null) {
            withContext(Dispatchers.Main) {
                SetDrawableAction(viewRef, drawable).run()
            }
        }
    }

    private class SetDrawableAction(
        private val viewRef: WeakReference<OnlineImageView>,
        private val drawable: Drawable
    ) {
        fun run(): Unit? {
            // If the view was collected, get() is null, nothing is set and null is returned.
            return viewRef.get()?.setImageDrawable(drawable)
        }
    }
}
