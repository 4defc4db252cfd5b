package talnolor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.createViewModelLazy
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import de.talnolor.utils.viewmodel.BundledAndroidViewModelFactory

/**
 * Kids planner: the connections found for the dial request (opened by DialRequestScreenCoroutine).
 * It shares the "kids" view model with the dial screen; pull to refresh is RefreshListener kind 0,
 * a tap on a connection opens KidsAppDetailsScreen (MultiClickListener3 kind 1).
 */
class KidsAppOverviewScreen : TalnolorScreen() {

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
        view.findViewById<SwipeRefreshLayout?>(de.talnolor.spf.R.id.swipe_refresh)?.let { swipeRefresh ->
            swipeRefresh.setOnRefreshListener(RefreshListener(this, 0))
            viewModel.isLoading.observe(viewLifecycleOwner) { loading -> swipeRefresh.isRefreshing = loading }
        }
        return view
    }
}
