/*
 * Holds one RSS channel's settings and metadata. getIconDrawable yields the stored icon image, or
 * a placeholder while the repository downloads the icon, and merge folds newly received channel
 * data into this instance.
 */
package de.talnolor.data.rss

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat as AppResources
import talnolor.ImageData
import talnolor.RssChannelCallback
import talnolor.RssRepository

data class RssChannel @JvmOverloads constructor(
    var id: String = "",
    var name: String = "",
    var url: String = "",
    var link: String? = null,
    var subscribable: Boolean = false,
    var automaticDisplay: Boolean = false,
    var description: String? = null,
    var publishDate: Long = 0L,
    var listPosition: Int = 1,
    var icon: ImageData? = null,
    var pushId: String = "",
    var autoSubscribed: Boolean = false,
    var hasSubscribed: Boolean = false
) {
    /**
     * Uses the drawable from icon when there is one; otherwise it returns the emptyIcon resource
     * and requests a download with a callback built from the repository and this channel.
     */
    fun getIconDrawable(context: Context, emptyIcon: Int): Drawable? {
        var drawable = icon?.getDrawable()
        if(drawable == null) {
            drawable = AppResources.getDrawable(context, emptyIcon)
            // Falls back to the placeholder while the channel icon is loaded
            val repository = RssRepository.instance
            repository.downloadImage(icon, context, RssChannelCallback(repository, this))
        }
        return drawable
    }

    /**
     * Copies the flags and listPosition from other every time. url is taken only when this one is
     * empty, and pushId only when other's is non-empty; id, name, link, description, publishDate
     * and hasSubscribed are kept.
     */
    fun merge(other: RssChannel) {
        if (url.isEmpty()) {
            url = other.url
        }
        subscribable = other.subscribable
        automaticDisplay = other.automaticDisplay
        listPosition = other.listPosition
        autoSubscribed = other.autoSubscribed
        if (other.pushId.isNotEmpty()) {
            pushId = other.pushId
        }
        val otherIcon = other.icon
        if (otherIcon != null) {
            // An empty ImageData is created and stored first, so other's icon always has a target
            // to merge into.
            var icon = icon
            if (icon == null) {
                icon = ImageData()
                this.icon = icon
            }
            icon.merge(otherIcon)
        }
    }

}
