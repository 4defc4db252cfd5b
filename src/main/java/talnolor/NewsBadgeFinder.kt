/*
 * Each call looks up the new-channel-messages badge inside the given news feed view and returns
 * null when that view does not contain it.
 */
package talnolor

import android.view.View
import de.talnolor.spf.R
import de.talnolor.ui.news.view.NewsFeedView

class NewsBadgeFinder(private val newsFeedView: NewsFeedView) : () -> View? {
    override fun invoke(): View? {
        return newsFeedView.findViewById(R.id.new_channel_messages_badge)
    }
}
