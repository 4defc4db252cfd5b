package talnolor

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.android.map.R
import de.talnolor.data.TalnolorDataTypes
import de.talnolor.data.Location
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.maps.flyout.FlyoutProvider
import kotlinx.coroutines.launch

class ClusterFlyoutProvider (context: Context, private val mapViewModel: MapViewModel, private val clusteredLocations: List<Location>) : FlyoutProvider(context) {

    private val locationAdapter: LocationAdapter = LocationAdapter(context, { location ->
        mapViewModel.select(location, true, true, false, null, 20f)
    })

    /**
     * Inflated on the first getContentView call. The cluster list is mapped and submitted only
     * then, so later changes to clusteredLocations are not shown.
     */
    private val locationListHolder = lazy {
        View.inflate(context, R.layout.haf_flyout_cluster, null).apply {
            findViewById<RecyclerView>(R.id.list_cluster_locations).adapter = locationAdapter

            val cluster = clusteredLocations.map {
                LocationListItem(context, it, true)
            }

            locationAdapter.submitList(cluster)
        }
    }

    override fun createFragment(): Fragment? = null

    override fun createView(container: ViewGroup): View? = null

    override fun getHeaderView(): View? = null

    override fun getContentView(): View = locationListHolder.value

    override fun getFlyoutType(): TalnolorDataTypes.FlyoutType = TalnolorDataTypes.FlyoutType.LOCATION

    override fun isCollapsible(): Boolean = false

    override fun onResume(owner: LifecycleOwner) {
        // Moves the flyout's own lifecycle to RESUMED so that repeatOnLifecycle(STARTED) below
        // starts collecting at once.
        lifecycleRegistry.currentState = Lifecycle.State.RESUMED

        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {

                // Collection stops and restarts with the STARTED state. Every emitted permission
                // state redraws all rows, since each row shows positioning.
                context.checkLocationPermission()
                    .collect {
                        with(locationAdapter) {
                            positioning = it
                            notifyDataSetChanged()
                        }
                    }
            }
        }
    }
}
