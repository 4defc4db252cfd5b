package talnolor

import android.graphics.drawable.Drawable
import android.text.format.DateUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.text.HtmlCompat
import de.talnolor.data.rss.RssItem
import de.talnolor.spf.R

/**
 * Fills the views of an RSS item: title, publish date, text (HTML in the feed is shown as styled
 * text) and picture. A view the layout lacks is skipped.
 */
object NewsViewUtils {

    /**
     * The row of a channel's item list; unread items get a bold title. Without an image of its own
     * the item shows fallbackImage, e.g. the channel icon.
     */
    @JvmStatic
    fun bindNewsItem(view: View, item: RssItem, fallbackImage: Drawable?) {
        view.bindRssItem(item, fallbackImage)
        view.findViewById<TextView>(R.id.news_item_title)?.let {
            it.setTypeface(null, if (item.isVisited()) android.graphics.Typeface.NORMAL else android.graphics.Typeface.BOLD)
        }
    }

    @JvmStatic
    fun formatDate(view: View, millis: Long): CharSequence? =
        if (millis > 0) DateUtils.formatDateTime(view.context, millis,
            DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_TIME or DateUtils.FORMAT_ABBREV_MONTH) else null
}

/**
 * Binds title, date, text and image of item into this view (see [NewsViewUtils]).
 */
fun View.bindRssItem(item: RssItem, fallbackImage: Drawable?) {
    findViewById<TextView>(R.id.news_item_title)?.text = item.title
    findViewById<TextView>(R.id.news_item_date)?.let {
        val date = NewsViewUtils.formatDate(this, item.publishDate)
        it.text = date
        it.visibility = if (date == null) View.GONE else View.VISIBLE
    }
    findViewById<TextView>(R.id.news_item_text)?.text =
        item.description?.let { HtmlCompat.fromHtml(it, HtmlCompat.FROM_HTML_MODE_COMPACT) }
    findViewById<ImageView>(R.id.news_item_image)?.let {
        val image = item.image?.getDrawable() ?: fallbackImage
        it.setImageDrawable(image)
        it.visibility = if (image == null) View.GONE else View.VISIBLE
    }
}
