/*
 * Builds the news overview as a RecyclerView of NewsFeedView rows inside a SwipeRefreshLayout, fed
 * by NewsFeedViewModel. The view model's channel list reaches ChannelAdapter through submit, and
 * its loading flag drives the refresh spinner. A tapped row calls back into showChannel, which
 * tracks the choice and inserts the channel's feed screen. The view model is scoped to the
 * fragment, so its data is not tied to one view.
 */
package talnolor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import de.talnolor.data.rss.RssChannel
import de.talnolor.spf.R
import de.talnolor.tracking.Webbug
import de.talnolor.ui.news.view.NewsFeedView
import de.talnolor.utils.material.SwipeRefreshLayoutUtils

/**
 * The news overview of the "news" menu entry: every RSS channel of the channel list with its
 * unread count; a channel opens its items in [NewsFeedFragment]. The channels are fetched again
 * when the screen is first shown and on pull to refresh.
 */
class NewsScreen : TalnolorScreen() {

    private val viewModel by viewModels<NewsFeedViewModel>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        setTitle(getString(R.string.haf_nav_title_news))
        val context = requireContext()
        val adapter = ChannelAdapter { channel -> showChannel(channel) }
        val list = RecyclerView(context).apply {
            layoutManager = LinearLayoutManager(context)
            this.adapter = adapter
        }
        val swipeRefresh = SwipeRefreshLayout(context).apply {
            addView(list, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            setOnRefreshListener { viewModel.load(context) }
            SwipeRefreshLayoutUtils.setSwipeRefreshColors(this)
        }
        // Both observers use viewLifecycleOwner, so a recreated view does not keep updating an old
        // adapter or spinner.
        viewModel.channels.observe(viewLifecycleOwner) { adapter.submit(it) }
        viewModel.isLoading.observe(viewLifecycleOwner) { swipeRefresh.isRefreshing = it }
        // A restored fragment does not load here; only the first creation and pull to refresh call
        // load.
        if (savedInstanceState == null) {
            viewModel.load(context)
        }
        return swipeRefresh
    }

    override fun onResume() {
        super.onResume()
        Webbug.trackScreen(requireActivity(), "newsfeed-overview")
    }

    private fun showChannel(channel: RssChannel) {
        Webbug.trackEvent("newsfeed-overview-feed-selected", Webbug.Param("feed", channel.id))
        viewNavigator.insertView(NewsFeedFragment.newInstance(channel.id), 7)
    }

    private class ChannelAdapter(private val onClick: (RssChannel) -> Unit) : RecyclerView.Adapter<ChannelAdapter.Holder>() {

        private var channels: List<RssChannelWithUnreadCount> = emptyList()

        fun submit(list: List<RssChannelWithUnreadCount>) {
            channels = list
            // Every submit redraws the whole list, since no item diff is computed.
            notifyDataSetChanged()
        }

        override fun getItemCount() = channels.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            val view = NewsFeedView(parent.context).apply {
                layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                // NewsChannelPushClickHandler tracks this key when the row's push subscription is
                // toggled.
                pushTrackingKey = "newsfeed-overview-push-pressed"
            }
            return Holder(view)
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val (channel, unread) = channels[position]
            holder.view.setChannel(channel, unread)
            // The listener is set again on every bind because holders are recycled for other
            // positions; each listener captures the channel currently bound.
            holder.view.setOnClickListener { onClick(channel) }
        }

        class Holder(val view: NewsFeedView) : RecyclerView.ViewHolder(view)
    }
}
