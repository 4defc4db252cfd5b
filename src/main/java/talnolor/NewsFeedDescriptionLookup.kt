/*
 * A function object that returns the news feed view's description TextView when invoked, or null
 * if the view has none.
 */
package talnolor

import android.widget.TextView
import de.talnolor.spf.R
import de.talnolor.ui.news.view.NewsFeedView

class NewsFeedDescriptionLookup(private val view: NewsFeedView) : () -> TextView? {
    override fun invoke(): TextView? {
        return view.findViewById(R.id.news_feed_view_description)
    }
}
