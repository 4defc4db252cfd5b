/*
 * Loads mobility locations for the map and publishes them as live data. observe registers on the
 * view model's zoom level, mobility filter, center and visible area, and each change tries to
 * start a new MapLocationLoader, interrupting the previous one. Loader results are posted to
 * mobilityDataLiveData, and mobilityGroupsLiveData wraps each list as one group. Loader errors and
 * cancellations are ignored, so the last posted list stays in place.
 */
package talnolor

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import de.talnolor.android.map.R
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.maps.LocationParams
import de.talnolor.maps.data.MapConfiguration
import de.talnolor.maps.data.MapData
import java.util.Vector

internal class MobilityMapController(
    private val mapViewModel: MapViewModel,
    private val config: MapConfiguration,
) : LocationsProvider<List<LocationParams>>() {

    /**
     * The most recently started loader, kept so that the next start or cancel can interrupt it.
     */
    private var activeTask: MapLocationLoader? = null

    private val mobilityDataLiveData: MutableLiveData<List<LocationParams>> = MutableLiveData()
    val mobilityDataLive: LiveData<List<LocationParams>> = mobilityDataLiveData

    /**
     * Each posted list becomes a one-element list, so all mobility locations form a single group.
     */
    override val mobilityGroupsLiveData: LiveData<List<List<LocationParams>>> =
        Transformations.map(mobilityDataLive) { listOf(it) }

    /**
     * False both when the mobility configuration is missing and when it is disabled.
     */
    override val isMobilityMapEnabled: Boolean = config.mobilityMapConfiguration?.enabled == true

    override fun cancel() {
        super.cancel()
        activeTask?.interrupt()
    }

    override fun observe(context: Context, lifecycleOwner: LifecycleOwner, onItemsAdded: (MapData) -> Unit, onItemsRemoved: (MapData) -> Unit) {
        super.observe(context, lifecycleOwner, onItemsAdded, onItemsRemoved)
        mapViewModel.zoomLevel.observe(lifecycleOwner) {
            startMobilityTask(context)
        }
        mapViewModel.mobilityFilter.observe(lifecycleOwner) {
            startMobilityTask(context)
        }
        mapViewModel.centerState.observe(lifecycleOwner) {
            startMobilityTask(context)
        }
        mapViewModel.visibleArea.observe(lifecycleOwner) {
            startMobilityTask(context)
        }
    }

    /**
     * Pairs the locations with their marker style template ids in the same order, so three
     * locations give three ids.
     */
    override fun transform(changedLocations: List<LocationParams>): Any {
        val all = changedLocations
        return Pair(all, all.map { it.location.mapMarkerContentStyleTemplateId })
    }

    override suspend fun createMapData(changedLocations: List<LocationParams>, context: Context): MapData {
        return MapData(locations = changedLocations)
    }

    /**
     * Nothing starts until config, center and zoom are all known; the visible area and filter may
     * still be null.
     */
    private fun startMobilityTask(context: Context) {
        val mobilityConfig = config.mobilityMapConfiguration
        val centerState = mapViewModel.centerState.value
        val zoom = mapViewModel.zoomLevel.value

        if (mobilityConfig == null || centerState == null || zoom == null) return

        activeTask?.interrupt()

        val loader = MapLocationLoader(
            context,
            object : MapLocationLoader.LoadListener {
                override fun onResult(items: Vector<LocationParams>?) {
                    // A null result is posted as an empty list, which clears the markers.
                    mobilityDataLiveData.postValue(items.orEmpty())
                }

                override fun onError() {
                    // do nothing
                }

                override fun onCancel() {
                    // do nothing
                }
            },
            mobilityConfig, centerState, mapViewModel.visibleArea.value,
            zoom
        )
        loader.filter = mapViewModel.mobilityFilter.value
        // The loading notification appears only when prepareRequests returns true, but the loader
        // is stored and started either way.
        if (loader.prepareRequests()) {
            // start a notification
            mapViewModel.showNotification(R.string.haf_map_notification_loading, loader)
        }
        activeTask = loader
        loader.start()
    }
}
