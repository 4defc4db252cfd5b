package de.talnolor.ui.view

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * An image of the vehicle of a journey, loaded from its URL. The view shows itself once the image
 * is there and then tells its [ImageLoadingCallback].
 */
class JourneyDetailsImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {

    fun interface ImageLoadingCallback {
        fun onImageLoaded(image: Bitmap)
    }

    private var loadingCallback: ImageLoadingCallback? = null

    fun setImageLoadingCallback(callback: ImageLoadingCallback?) {
        loadingCallback = callback
    }

    /**
     * Loads the image at the URL given to execute, at most the size of the view's screen, into
     * this view. A failed load leaves the view as it is.
     */
    inner class ImageLoadTask : talnolor.ImageLoadTask<Bitmap>(
        this@JourneyDetailsImageView.context,
        { image -> showImage(image) },
        false,
        this@JourneyDetailsImageView.resources.displayMetrics.widthPixels,
        this@JourneyDetailsImageView.resources.displayMetrics.heightPixels
    ) {
        override fun convert(bitmap: Bitmap?): Bitmap? = bitmap
    }

    private fun showImage(image: Bitmap) {
        setImageBitmap(image)
        visibility = VISIBLE
        loadingCallback?.onImageLoaded(image)
    }
}
