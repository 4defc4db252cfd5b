/*
 * Shows one news channel as a list. The channel is resolved from the fragment arguments, either
 * directly by channel id or through a push subscription id. Its flow is then collected while the
 * view is started, filling the header, title and list. Loading and empty indicators follow the
 * view model, and refreshing by menu or swipe reloads only once channel data has arrived. When no
 * channel can be resolved, the screen goes back.
 */
package talnolor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import de.talnolor.app.menu.actions.RefreshMenuAction
import de.talnolor.tracking.Webbug
import de.talnolor.ui.news.view.NewsFeedView
import de.talnolor.utils.livedata.BindingUtils
import de.talnolor.utils.material.SwipeRefreshLayoutUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class NewsFeedFragment : TalnolorScreen() {

    private var rootView: View? = null
    var swipeRefreshLayout: SwipeRefreshLayout? = null
    private var loadingView: View? = null
    private var emptyView: View? = null
    private var feedView: NewsFeedView? = null
    private var newsList: RecyclerView? = null

    /**
     * Set from the latest non-null emission; while it is null, both refresh paths do nothing.
     */
    var channelData: ChannelItem? = null
    /**
     * Created once, on the first emission, with that channel's icon, and kept across view
     * recreation.
     */
    private lateinit var adapter: RssNewsAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Back is not intercepted: it returns to the screen the feed was opened from.
        addBackInterceptor { false }
        val viewModel = viewModels<NewsFeedViewModel>()

        defaultMenuActions = true

        if (TalnolorAppConfig.instance.isButtonRefreshEnabled) {
            addMenuAction(RefreshMenuAction(MenuAction.PRIORITY_HIGHEST) {
                channelData?.let {
                    viewModel.value.load(requireContext())
                }
            })
        }

        val inflatedView = inflater.inflate(de.talnolor.android.R.layout.haf_screen_news_feed, container, false)
        feedView = inflatedView.findViewById(de.talnolor.spf.R.id.news_feed_header)
        feedView?.pushTrackingKey = "newsfeed-details-push-pressed"

        loadingView = inflatedView.findViewById(de.talnolor.spf.R.id.news_loading_indicator)
        emptyView = inflatedView.findViewById(de.talnolor.spf.R.id.new_empty_view)

        newsList = inflatedView.findViewById<RecyclerView>(de.talnolor.spf.R.id.news_list_view).apply {
            addItemDecoration(SpacingItemDecoration(context, de.talnolor.R.drawable.haf_divider))
        }

        swipeRefreshLayout = inflatedView.findViewById<SwipeRefreshLayout>(de.talnolor.spf.R.id.swipe_refresh_news_items).apply {
            setOnRefreshListener {
                channelData?.let {
                    viewModel.value.load(requireContext())
                }
                // The swipe spinner is stopped at once; progress is shown by the loading view
                // bound to the view model instead.
                setRefreshing(false)
            }
            SwipeRefreshLayoutUtils.setSwipeRefreshColors(this)
            // Pull to refresh stays in the layout but is disabled unless the config allows it.
            isEnabled = TalnolorAppConfig.instance.isPullToRefreshEnabled
        }

        rootView = inflatedView

        loadingView?.let { BindingUtils.bindVisibleOrGone(it, viewLifecycleOwner, viewModel.value.isLoading) }
        emptyView?.let { BindingUtils.bindVisibleOrGone(it, viewLifecycleOwner, viewModel.value.isEmpty) }

        viewLifecycleOwner.lifecycleScope.launch {
            val channelFlow = loadChannel(this@NewsFeedFragment, viewModel.value)
            if (channelFlow != null) {
                // Collection stops when the view falls below STARTED and starts a new collect each
                // time the view is started again.
                viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                    channelFlow.collect { data: ChannelItem? ->
                        if (data != null) {
                            channelData = data
                            val channel = data.channel
                            Webbug.trackScreen(requireActivity(), "newsfeed-details", Webbug.Param("feed", channel.id))
                            setTitle(channel.name)
                            if (!this@NewsFeedFragment::adapter.isInitialized) {
                                val icon = channel.getIconDrawable(requireContext(), de.talnolor.android.R.drawable.haf_ic_rss)
                                adapter = RssNewsAdapter(icon, NewsItemClickAction(this@NewsFeedFragment))
                            }
                            newsList?.run {
                                // Attaches the adapter only once per list, so later emissions just
                                // submit new items.
                                if (getAdapter() == null) {
                                    setAdapter(this@NewsFeedFragment.adapter)
                                }
                            }
                            // A fresh list is submitted so the adapter receives a new instance on
                            // each emission.
                            adapter.submitList(data.items.toList())
                            // The header gets the count of items not yet visited, e.g. 2 of 5
                            // visited gives 3.
                            feedView?.setChannel(channel, data.items.count { !it.isVisited() })
                        }
                    }
                }
            } else {
                // No arguments, no ids or no matching stored channel: leave the screen.
                handleBackAction()
            }
        }

        return rootView
    }

    override fun onDestroyView() {
        // The adapter field outlives the view, so it is detached from the destroyed view's list.
        newsList?.adapter = null
        super.onDestroyView()
    }

    companion object Factory {

        const val INDEX_DEFAULT = 0

        /**
         * Stores only the channel id, which loadChannel checks before any subscription id.
         */
        fun newInstance(channelId: String): NewsFeedFragment {
            return NewsFeedFragment().apply {
                arguments = Bundle().apply {
                    putString("NewsFeedScreen.EXTRA_CHANNEL_ID", channelId)
                }
            }

        }

        /**
         * A channel id takes priority. Otherwise a load is started, and the subscription id is
         * then resolved to a stored channel on the IO dispatcher. Null means nothing could be
         * resolved.
         */
        private suspend fun loadChannel(fragment: NewsFeedFragment, viewModel: NewsFeedViewModel): Flow<ChannelItem?>? {
            val args = fragment.arguments ?: return null

            val subscriptionId = args.getString("NewsFeedScreen.EXTRA_SUBSCRIPTION_ID")
            var channelId = args.getString("NewsFeedScreen.EXTRA_CHANNEL_ID")

            if (channelId != null) {
                return viewModel.observeChannel(channelId)
            } else if (subscriptionId == null) {
                return null
            }

            viewModel.load(fragment.requireContext())

            channelId = withContext(Dispatchers.IO) { fetchChannelId(subscriptionId) }

            if (channelId != null) {
                // Writing the id back lets a recreated view take the direct channel-id path.
                args.putString("NewsFeedScreen.EXTRA_CHANNEL_ID", channelId)
                return viewModel.observeChannel(channelId)
            }

            return null
        }

        /**
         * The channel subscribed under the push subscription id, from the stored channels.
         */
        private fun fetchChannelId(subscriptionId: String): String? =
            RssRepository.instance.rssDao.getAllChannels().firstOrNull { it.pushId == subscriptionId }?.id

    }

}
