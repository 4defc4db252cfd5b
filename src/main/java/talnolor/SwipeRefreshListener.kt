/*
 * Reacts to pull-to-refresh by reloading the target's data. Type 0 treats the target as a
 * ListScreen and calls reload, and any other type treats it as a FeedScreen.
 */
package talnolor

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

class SwipeRefreshListener(
    private val target: Screen, private val type: Int
) : SwipeRefreshLayout.OnRefreshListener {
    override fun onRefresh() {
        when (type) {
            0 -> {
                // The cast throws ClassCastException if the type and the target's class do not
                // match.
                val screen = target as ListScreen
                screen.viewModel.reload()
            }
            else -> {
                val screen = target as FeedScreen
                val viewModel = screen.viewModel
                val source = viewModel.repository.source
                source.cache.put("eTag", null) // Forget the stored eTag before reloading
                // loadFeed suspends, so it runs in the view model's scope and is tied to that view
                // model's lifetime.
                viewModel.viewModelScope.launch {
                    viewModel.loadFeed()
                }
            }
        }
    }
}
