/*
 * Function object returning the news feed content view inside view, or null when it is absent.
 */
package talnolor

import android.view.View
import de.talnolor.ui.news.view.NewsFeedView

class NewsFeedContentFinder(val view: NewsFeedView) : () -> View? {
    override fun invoke(): View? = view.findViewById(de.talnolor.spf.R.id.news_feed_view_content)
}
