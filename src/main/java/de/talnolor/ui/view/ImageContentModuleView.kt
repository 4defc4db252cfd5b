/*
 * Content module that shows a single online image taken from a location's content style, and hides
 * itself when no image is given.
 */
package de.talnolor.ui.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

import de.talnolor.data.Location
import de.talnolor.utils.ViewUtils

import talnolor.ContentModule

/**
 * A content module which only displays an image.
 */
class ImageContentModuleView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs), ContentModule {
    private val imageView: OnlineImageView = OnlineImageView(getContext())

    init {
        addView(imageView)
    }

    override fun setLocation(location: Location) {
        val imageUrl = location.contentStyle?.properties?.get("IMAGE_LINK")
        imageView.setImageUrl(imageUrl)
        // A missing IMAGE_LINK property, or a missing style or property map, hides the whole
        // module rather than leaving an empty frame.
        ViewUtils.setVisible(this, imageUrl != null)
    }
}
