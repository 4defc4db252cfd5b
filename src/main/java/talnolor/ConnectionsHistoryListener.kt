package talnolor

import android.view.View

/**
 * Taps on the connection request history: the request is taken as the current one (for now
 * rather than its old time) and the planner opens with it and searches.
 */
class ConnectionsHistoryListener(private val viewHost: TalnolorViewHost) :
    ListItemAdapter.OnItemClickListener<AbstractRequestParams> {

    override fun onItemClick(view: View, item: HistoryEntry<AbstractRequestParams>) {
        val stored = item.data as? RequestParams ?: return
        val params = RequestParams(stored).apply {
            setDate(null, false)
        }
        ScreenFactory.Builder(TripPlannerConfiguration(autoStartSearch = true)).apply { request = params }.show(viewHost)
    }
}
