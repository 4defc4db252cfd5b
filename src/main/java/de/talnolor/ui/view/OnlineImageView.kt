/*
 * Loads an image from a URL into this view in the background through a BitmapDrawableLoader. The
 * image can be sized to the view or to the XML download limits, and cacheBehaviour sets the
 * caching mode. setImageUrl cancels any previous task before it starts a new one. The callback
 * reaches the view and the default image only through weak references. init reads resizing, limits
 * and caching before it applies the XML imageUrl.
 */
package de.talnolor.ui.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.AsyncTask
import android.util.AttributeSet
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import de.talnolor.common.R
import talnolor.BitmapDrawableLoader
import talnolor.ImageCacheHelper
import talnolor.OnlineImageCallback
import talnolor.Producer
import java.lang.ref.WeakReference

class OnlineImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : AppCompatImageView(context, attrs, defStyle) {

    /**
     * The XML caching attribute picks a value by ordinal, so the constant order matters: the
     * default 2 selects ENABLED.
     */
    enum class CacheBehaviour {
        DISABLED, MUST_REVALIDATE, ENABLED
    }

    private var imageUrl: String? = null

    private var loadTask: BitmapDrawableLoader? = null

    /**
     * A value of -1 means no limit. Resizing then falls back to the view's current width or
     * height.
     */
    private var maxDownloadWidth = -1
    private var maxDownloadHeight = -1

    var cacheBehaviour: CacheBehaviour = CacheBehaviour.ENABLED

    /**
     * Whether the bitmap should be resized to the view dimensions.
     */
    @Volatile
    var resizeBitmap = false

    @JvmOverloads
    fun setImageUrl(url: String?, defaultImageProvider: Producer<out Drawable>? = null) {
        // Turns the Producer into a suspend lambda, or null when no provider is given.
        val defaultImage: (suspend () -> Drawable)? = defaultImageProvider?.let {
            suspend { it() }
        }
        // A null URL clears the stored URL and passes weak references to this view and the default
        // image to ImageCacheHelper.updateCache. No loader is started.
        if (url == null) {
            if (imageUrl != null) {
                imageUrl = null
            }
            ImageCacheHelper.updateCache(WeakReference<ImageView>(this), WeakReference(defaultImage))
        } else if (loadTask?.status == AsyncTask.Status.FINISHED || imageUrl != url) {
            val enableRevalidation = cacheBehaviour == CacheBehaviour.MUST_REVALIDATE
            val cacheEnabled = cacheBehaviour != CacheBehaviour.DISABLED
            // With false, a running task is not interrupted. Its result still goes through the
            // callback's weak references.
            loadTask?.cancel(false)
            loadTask = null
            imageUrl = url
            val callback = OnlineImageCallback(WeakReference<ImageView>(this), WeakReference(defaultImage))
            val task: BitmapDrawableLoader
            if (resizeBitmap) {
                // For example, maxDownloadWidth 300 gives 300, while -1 uses getWidth(), which is
                // 0 before the view has been laid out.
                val targetWidth = if (maxDownloadWidth > -1) maxDownloadWidth else getWidth()
                val targetHeight = if (maxDownloadHeight > -1) maxDownloadHeight else getHeight()
                // takeIf passes the revalidation flag only when caching is on: MUST_REVALIDATE
                // gives true, ENABLED gives false and DISABLED gives null.
                task = BitmapDrawableLoader(context, callback, enableRevalidation.takeIf { cacheEnabled }, targetWidth, targetHeight)
            } else {
                task = BitmapDrawableLoader(context, callback, enableRevalidation.takeIf { cacheEnabled })
            }
            task.execute(url)
            loadTask = task
        }
    }

    init {
        context.theme.obtainStyledAttributes(attrs, R.styleable.OnlineImageView, 0, 0).apply {
            try {
                resizeBitmap = getBoolean(R.styleable.OnlineImageView_resizeBitmap, false)
                maxDownloadWidth = getDimensionPixelSize(R.styleable.OnlineImageView_maxDownloadWidth, -1)
                maxDownloadHeight = getDimensionPixelSize(R.styleable.OnlineImageView_maxDownloadHeight, -1)
                // The integer attribute is used directly as an index into the enum values.
                cacheBehaviour = enumValues<CacheBehaviour>()[getInt(R.styleable.OnlineImageView_caching, 2)]
                // Runs after the other attributes are read, so an XML imageUrl loads with the XML
                // resizing and caching.
                setImageUrl(getString(R.styleable.OnlineImageView_imageUrl))
            } finally {
                // Runs in finally, so the typed array is recycled even if reading an attribute
                // throws.
                recycle()
            }
        }
    }

}
