/*
 * Looks up the news feed image inside the given view on each call, returning null when absent.
 */
package talnolor

import android.widget.ImageView
import de.talnolor.ui.news.view.NewsFeedView

class NewsFeedImageGetter(private val view: NewsFeedView) : Function0<ImageView?> {
    override fun invoke(): ImageView? {
        return view.findViewById(de.talnolor.spf.R.id.news_feed_view_image)
    }
}
