/*
 * Shows the connections of the shared view model's UI state as a list. Each emitted state is
 * copied into a plain list, diffed against the adapter's current list (empty at first) and applied
 * as item changes. The refresh spinner mirrors isLoading.
 */
package talnolor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import de.talnolor.utils.viewmodel.BundledAndroidViewModelFactory
import kotlinx.coroutines.launch

/**
 * Kids planner: the connections found for the dial request (opened by DialRequestScreenCoroutine).
 * It shares the "kids" view model with the dial screen; pull to refresh is RefreshListener kind 0,
 * a tap on a connection opens KidsAppDetailsScreen (PositionClickListener kind 1).
 */
class KidsAppOverviewScreen : TalnolorScreen() {

    /**
     * The store comes from scopedViewModelStore with the activity, this screen and the key "kids".
     * The factory gets the application and this screen's arguments, or an empty Bundle when there
     * are none.
     */
    val viewModel: ConnectionViewModel by createViewModelLazy(
        ConnectionViewModel::class,
        { scopedViewModelStore(requireActivity(), this, "kids") },
        {
            BundledAndroidViewModelFactory(
                requireActivity().application,
                arguments ?: Bundle()
            )
        }
    )

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(de.talnolor.android.R.layout.haf_screen_kids_connection_overview, container, false)
        // Refresh is optional: when the layout has no swipe_refresh view, neither the refresh
        // listener nor the isLoading observer is set.
        view.findViewById<SwipeRefreshLayout?>(de.talnolor.spf.R.id.swipe_refresh)?.let { swipeRefresh ->
            swipeRefresh.setOnRefreshListener(RefreshListener(this, 0))
            viewModel.isLoading.observe(viewLifecycleOwner) { loading -> swipeRefresh.isRefreshing = loading }
        }
        val adapter = ConnectionListAdapter(requireContext(), viewNavigator).apply { listener = KidsOverviewItemClickListener(this@KidsAppOverviewScreen) }
        view.findViewById<RecyclerView>(de.talnolor.spf.R.id.list_connection).apply {
            layoutManager = LinearLayoutManager(context)
            this.adapter = adapter
        }
        // The found connections, as the search gives them.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.uiState.collect { state ->
                val list = state.location
                // A null result gives count 0 and an empty list, so the !! runs only when the
                // result exists. A count of 3 maps indices 0, 1 and 2 through getConnection.
                val connections = (0 until (list?.connectionCount ?: 0)).map { list!!.getConnection(it) }
                val diff = DiffUtil.calculateDiff(ConnectionListAdapter.ConnectionDiffCallback(adapter.connections ?: emptyList(), connections))
                adapter.connections = connections
                diff.dispatchUpdatesTo(adapter)
            }
        }
        return view
    }
}
