/*
 * On a swipe refresh, asks the view model to load the news feed, then turns the spinner off at
 * once if the layout exists.
 */
package talnolor

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

class NewsFeedRefreshListener(val fragment: NewsFeedFragment, val newsFeedViewModel: Lazy<NewsFeedViewModel>) : SwipeRefreshLayout.OnRefreshListener {
    override fun onRefresh() {
        newsFeedViewModel.value.load(fragment.requireContext())
        val refreshLayout = fragment.swipeRefreshLayout
        refreshLayout?.isRefreshing = false
    }
}
