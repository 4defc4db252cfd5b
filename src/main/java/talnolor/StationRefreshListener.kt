package talnolor

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

/**
 * Pull to refresh of the station table result: reloads the board.
 */
class StationRefreshListener(private val screen: StationTableResultScreen, private val kind: Int) : SwipeRefreshLayout.OnRefreshListener {
    override fun onRefresh() {
        screen.refresh()
    }
}
