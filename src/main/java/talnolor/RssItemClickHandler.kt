package talnolor

import de.talnolor.app.screennavigation.ScreenNavigation
import de.talnolor.home.view.HomeModuleRssView
import de.talnolor.home.view.RssItemAdapter

/**
 * Item click listener of a home RSS module's adapter: [view] is the module showing the items,
 * [navigation] the navigation an item's screen opens in. The click itself is ViewClickListener
 * kind 3.
 */
class RssItemClickHandler(
    val view: HomeModuleRssView,
    val navigation: ScreenNavigation
) : RssItemAdapter.RssAdapterListener
