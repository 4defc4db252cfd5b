package talnolor

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import de.talnolor.data.rss.RssItem
import de.talnolor.spf.R
import de.talnolor.tracking.Webbug
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Shows one RSS item in full: title, date, text, picture and a link to the whole article. Showing
 * it marks the item read.
 */
class NewsItemScreen : TalnolorScreen() {

    var item: RssItem? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(de.talnolor.android.R.layout.haf_screen_news_item, container, false)
        item?.let { bindView(view, it) }
        return view
    }

    override fun onResume() {
        super.onResume()
        Webbug.trackScreen(requireActivity(), "newsfeed-item")
        val item = item ?: return
        if (!item.isVisited()) {
            // The database is not written on the main thread.
            lifecycleScope.launch(Dispatchers.IO) { SetItemVisited(item)() }
        }
    }

    companion object {
        /**
         * The screen for item, titled like the feed it was opened from.
         */
        @JvmStatic
        fun create(title: String?, item: RssItem): NewsItemScreen = NewsItemScreen().apply {
            this.item = item
            setTitle(title ?: "")
        }

        /**
         * Fills a view of the item layout; the link, when there is one, opens in the browser.
         */
        @JvmStatic
        fun bindView(view: View, item: RssItem) {
            view.bindRssItem(item, null)
            view.findViewById<TextView>(R.id.news_item_link)?.let { linkView ->
                val link = item.link
                linkView.visibility = if (link.isNullOrBlank()) View.GONE else View.VISIBLE
                linkView.setOnClickListener {
                    try {
                        it.context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
                    } catch (e: ActivityNotFoundException) {
                        // No browser: the link stays visible as text.
                    }
                }
            }
        }
    }
}

/**
 * The name under which the news list opens the item screen.
 */
typealias NewsItemView = NewsItemScreen
