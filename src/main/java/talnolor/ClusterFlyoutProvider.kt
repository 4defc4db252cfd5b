/*
 * Shows a flyout listing the locations of a map cluster, with no header and no fragment. The list
 * view is inflated lazily on the first getContentView call; each location is wrapped in a
 * LocationViewModel and handed to a LocationAdapter. Tapping a row selects that location on the
 * shared MapViewModel. On resume the provider marks its lifecycle resumed and passes the last
 * known position to the adapter.
 */
package talnolor

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.android.map.R
import de.talnolor.data.TalnolorDataTypes
import de.talnolor.data.Location
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.maps.flyout.FlyoutProvider
import de.talnolor.utils.AppUtils
import de.talnolor.utils.SimpleCurrentPositionResolver

class ClusterFlyoutProvider (context: Context, private val mapViewModel: MapViewModel, private val clusteredLocations: List<Location>) : FlyoutProvider(context) {

    /**
     * Row taps select the tapped location on the map with zoomLevel 20f.
     */
    private val locationAdapter: LocationAdapter = LocationAdapter(context, { location ->
        mapViewModel.select(location, true, true, zoomLevel = 20f)
    })

    /**
     * Built once, so later getContentView calls return the same view, and clusteredLocations is
     * read only at that first call.
     */
    private val locationListHolder = lazy {
        View.inflate(context, R.layout.haf_flyout_cluster, null).apply {
            findViewById<RecyclerView>(R.id.list_cluster_locations).adapter = locationAdapter

            val cluster = clusteredLocations.map {
                LocationViewModel(context, it)
            }

            locationAdapter.submitList(cluster)
        }
    }

    /**
     * These three return null, so getContentView supplies the flyout's only content.
     */
    override fun createFragment(): Fragment? = null

    override fun createView(container: ViewGroup): View? = null

    override fun getHeaderView(): View? = null

    override fun getContentView(): View = locationListHolder.value

    override fun getFlyoutType(): TalnolorDataTypes.FlyoutType = TalnolorDataTypes.FlyoutType.LOCATION

    override fun isCollapsible(): Boolean = false

    override fun onResume(owner: LifecycleOwner) {
        lifecycleRegistry.currentState = Lifecycle.State.RESUMED

        // The rows show their distance to the last known position; each new position redraws
        // all rows.
        SimpleCurrentPositionResolver(context).getLastPosition { position ->
            AppUtils.runOnUiThread {
                with(locationAdapter) {
                    positioning = position
                    notifyDataSetChanged()
                }
            }
        }
    }
}
