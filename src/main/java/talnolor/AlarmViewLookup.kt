/*
 * Each call looks up the alarm view by id inside the given news feed view, which may give null.
 */
package talnolor

import de.talnolor.spf.R
import de.talnolor.ui.news.view.NewsFeedView

class AlarmViewLookup(private val newsFeedView: NewsFeedView) : Function0<AlarmView?> {

    override operator fun invoke(): AlarmView? {
        return newsFeedView.findViewById(R.id.news_feed_view_alarm)
    }

}
