/*
 * Handles a tap on a news feed item: it records a tracking event, then pushes the item's detail
 * screen, titled with the fragment's title, onto the fragment's navigator.
 */
package talnolor

import de.talnolor.app.screennavigation.ScreenNavigation
import de.talnolor.data.rss.RssItem
import de.talnolor.tracking.Webbug

class NewsItemClickAction(val fragment: NewsFeedFragment) : Function1<RssItem, Unit> {
    override fun invoke(item: RssItem) {
        Webbug.trackEvent("newsfeed-details-item-selected")
        (fragment.viewNavigator as ScreenNavigation).pushScreen(
            NewsItemView.create(fragment.title, item), ScreenNavigation.FLAG_PUSH
        )
    }
}
