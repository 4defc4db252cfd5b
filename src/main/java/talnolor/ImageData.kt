package talnolor

import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable

/**
 * An image of an RSS channel or item: the feed's URL, the URL configured in the channel list
 * (customImageUrl, used when the feed has none) and the downloaded bytes.
 */
class ImageData @JvmOverloads constructor(
    var url: String? = null,
    @JvmField var customImageUrl: String? = null,
    var data: ByteArray? = null
) {
    /**
     * Null until the image was downloaded or when the bytes are no image.
     */
    fun getDrawable(): Drawable? {
        val bytes = data ?: return null
        val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size) ?: return null
        return BitmapDrawable(null, bitmap)
    }

    fun isAvailable(): Boolean = data != null

    /**
     * True while nothing was downloaded, so a placeholder stands in for the image.
     */
    val isPlaceholder: Boolean
        get() = data == null

    /**
     * Takes the URLs of other where set; downloaded bytes are kept unless the URL changed.
     */
    fun merge(other: ImageData) {
        if (other.url != null && other.url != url) {
            url = other.url
            data = other.data
        }
        if (other.customImageUrl != null) {
            customImageUrl = other.customImageUrl
        }
        if (data == null) {
            data = other.data
        }
    }

    override fun equals(other: Any?): Boolean =
        other is ImageData && url == other.url && customImageUrl == other.customImageUrl &&
                java.util.Arrays.equals(data, other.data)

    override fun hashCode(): Int = (url?.hashCode() ?: 0) * 31 + (customImageUrl?.hashCode() ?: 0)
}
