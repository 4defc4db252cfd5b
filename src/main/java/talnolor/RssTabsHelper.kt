package talnolor

import android.content.Context
import de.talnolor.home.view.HomeModuleRssView
import de.talnolor.spf.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import java.io.Serializable

/**
 * Builds the tabs of the RSS tabs home module: the feed of an RSS slot (see [RssIndexes]) and the
 * RSS view of a tab.
 */
object RssTabsHelper {

    /** The tab titles of the slots RSS_0 to RSS_3. */
    private val TITLES = intArrayOf(R.string.haf_home_module_title_rss_0, R.string.haf_home_module_title_rss_1,
        R.string.haf_home_module_title_rss_2, R.string.haf_home_module_title_rss_3)

    /**
     * The feed shown by a tab: its slot, its channel (null without one) and, in [itemCount], the
     * tab's title (its slot's string resource, which the tabs module hands to its tab row), 0 when
     * the channel has no items.
     */
    class RssTabInfo(
        @JvmField val rssIndex: Int,
        @JvmField val channelId: String?,
        @JvmField val itemCount: Int
    ) : Serializable

    /**
     * The feed of slot [rssIndex]: the channel at that place of the channel list, read off the main
     * thread (the database allows no queries there).
     */
    @JvmStatic
    fun getInfo(context: Context, rssIndex: Int): RssTabInfo = runBlocking(Dispatchers.IO) {
        val dao = RssRepository.getInstance().rssDao
        val channel = dao.getAllChannels().getOrNull(rssIndex)
        val hasItems = channel != null && dao.getItems(channel.id).isNotEmpty()
        RssTabInfo(rssIndex, channel?.id, if (hasItems) TITLES[rssIndex] else 0)
    }

    /**
     * The RSS view of a tab showing [info]; without a channel in [info] the slot [rssIndex] is
     * looked up again. With [needsRefresh] false the view leaves reloading the feeds to the tabs
     * module, which reloads them once for all tabs. A tap on an item opens it in the host's
     * screen navigation.
     */
    @JvmStatic
    fun createView(context: Context, rssIndex: Int, info: RssTabInfo?, needsRefresh: Boolean): HomeModuleRssView {
        val view = HomeModuleRssView(context)
        view.channelId = info?.channelId ?: getInfo(context, rssIndex).channelId
        view.needsRefresh = needsRefresh
        view.adapter.listener = RssItemClickHandler(view, (context as ScreenNavigationProvider).screenNavigation)
        return view
    }
}
