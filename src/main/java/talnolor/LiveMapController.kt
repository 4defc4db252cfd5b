package talnolor

import android.content.Context
import de.talnolor.android.map.R
import de.talnolor.app.MainConfig
import de.talnolor.data.Location
import de.talnolor.data.TalnolorDataTypes
import androidx.lifecycle.LifecycleOwner
import de.talnolor.data.MatchingJourney
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.maps.pojo.LiveMap
import de.talnolor.utils.AppUtils
import de.talnolor.utils.TalnolorProductsUtils
import de.talnolor.utils.getOrDefault
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive

class LiveMapController(
    val context: Context,
    val mapViewModel: MapViewModel,
    val journeyMapController: JourneyMapController?,
) {
    val loadJobHolder = JobHolder()

    /** While suspended, no journeys are loaded (the live map is off or the screen paused). */
    private var suspended = true

    /**
     * A change of the visible area or of the filter loads the journeys at once (instead of at the
     * end of the pause), while the owner's view lives. A move of a journey camera is no such
     * change: the map's centre is then where an active one last put it.
     */
    fun setUp(owner: LifecycleOwner) {
        mapViewModel.boundingBox.observe(owner) {
            val cameraMove = journeyMapController?.run {
                listOf(defaultCamera, expandingCamera, crosshairCamera).any { it.isActive && it.positionBuilder.center == mapComponent.center }
            }
            if (cameraMove != true) cancelLoad()
        }
        mapViewModel.filterState.observe(owner) { cancelLoad() }
    }

    /** Loads the journeys of the visible area now and again after each pause, until suspended. */
    fun start() {
        suspended = false
        loadJobHolder.start({ loadJourneys() }, { pause() })
    }

    /** Stops or resumes the loading. */
    @Synchronized
    fun setSuspended(suspended: Boolean) {
        if (suspended) {
            this.suspended = true
            loadJobHolder.cancelJobs()
        } else if (this.suspended) {
            start()
        }
    }

    private suspend fun loadJourneys() {
        val journeys = loadLiveMap()
        // If two journeys share the same handle data, the later one wins.
        LiveDataUtils.postToUiThreadNow(mapViewModel.liveJourneys, journeys.associateBy { it.handle.data })
    }

    /** The pause between two loads; a cancelled pause (see [cancelLoad]) loads at once. */
    private suspend fun pause() {
        try {
            kotlinx.coroutines.delay(PAUSE_MILLIS)
        } finally {
            // Only the pause cancelled by cancelLoad is still the holder's; one cancelled by a new
            // start or by suspending is not, and nothing follows it. The check and the start hold
            // the lock that suspending takes, so leaving the map can't fall between them.
            val pause = coroutineContext[Job]
            synchronized(this) {
                if (!suspended && loadJobHolder.pauseJob === pause) {
                    start()
                }
            }
        }
    }

    suspend fun loadLiveMap(): List<MatchingJourney> {
        val request = TrainPositionRequest().apply {
            boundingBox = mapViewModel.boundingBox.value
            maxTrains = 256
            // Now, as asked by the user
            setDateTime(null, true)
            interval = 30_000
            intervalStep = 5_000

            val filter = filterState

            // Products are narrowed only when a filter state exists and no connection or journey
            // filter is set.
            if (filter != null && !filter.hasConnectionFilter() && !filter.hasJourneyFilter()) {
                var productsEnabled = this@LiveMapController.productSet?.products?.filter { product -> product.enabled }
                    ?.fold(0) { flag, product ->
                        flag or product.prodBitsDecimal
                    } ?: 0

                // With no zoom level known, Float.MAX_VALUE lets every product pass the zoom
                // check.
                val productsEqualOrUnderCurrentZoom =
                    this@LiveMapController.productSet?.products?.filter { product -> product.minZoomlevel <= (mapViewModel.zoomLevel.value
                            ?: Float.MAX_VALUE) }
                        ?.fold(0) { flag, product ->
                            flag or product.prodBitsDecimal
                        } ?: 0

                // Bitmask intersection, e.g. enabled 0b0110 and zoom-visible 0b0011 give 0b0010.
                productsEnabled = productsEnabled and productsEqualOrUnderCurrentZoom
                // Zero means no product qualifies; the user is prompted, and the request still
                // goes out with the empty set.
                if (productsEnabled == 0) {
                    mapViewModel.postMessage(R.string.haf_error_livemap_check_filter)
                }
                setProductSet(TalnolorProductsUtils.getProductSetAsString(productsEnabled))
            }

            zugPosMode = this@LiveMapController.productSet?.zugPosMode
            journeyFiltered = filterState?.journey
            connectionFiltered = filterState?.connection

            // the selected location may serve as station filter when it is a station (type 1)
            var useSelectedStation = false
            if (liveMapConfig?.stationFilter == true) {
                if (liveMapConfig?.stationFilterAsButton == false || mapViewModel.stationLiveMapActive.value == true) {
                    if (mapViewModel.selection.value?.location?.type == Location.TYP_STATION) {
                        useSelectedStation = true
                    }
                }
            }

            // An explicit station filter location takes precedence over the selected station.
            val stationLocation = mapViewModel.stationFilterLocation.value
                ?: if (useSelectedStation) mapViewModel.selection.value?.location else null

            stationFilter = stationLocation?.stationNumber?.toString()
            liveMapConfig?.uicFilter?.let { filterValue -> uicFilter = filterValue }
        }

        if (AppUtils.isDeviceOnline(context)) {
            mapViewModel.showHint(
                R.string.haf_map_notification_livemap,
                TalnolorDataTypes.MapHintType.LOADING_INDICATOR
            )
        } else if (!MainConfig.instance.getBoolean("MAP_OFFLINE_INDICATOR", true)) {
            mapViewModel.postMessage(R.string.haf_error_code_DEVICE_OFFLINE)
        }

        // Checked after the hints so a cancelled load returns without a network request.
        if (!coroutineContext.isActive) {
            return emptyList()
        }

        // A failed search yields an empty list rather than throwing.
        return RepositoryProvider.createDefault(context).search(request).getOrDefault(
            emptyList()
        )
    }

    val filterState: MapFilterState?
        get() = mapViewModel.filterState.value

    val liveMapConfig: LiveMap?
        get() = mapViewModel.mapConfiguration.value?.liveMapConfiguration

    val productSet: LiveMapState?
        get() = mapViewModel.liveMapState.value

    /**
     * Any running load is cancelled; only a new live map also clears the shown journeys.
     */
    fun reset(newLiveMap: Boolean) {
        loadJobHolder.cancelJobs()

        if (newLiveMap) {
            LiveDataUtils.postToUiThreadNow(mapViewModel.liveJourneys, mapOf())
        }
    }

    fun cancelLoad() {
        // The pause is cancelled only when both jobs exist and the camera is free or not
        // synchronized with the journey.
        if (loadJobHolder.pauseJob != null && loadJobHolder.executionJob != null) {
            if (journeyMapController?.isAnimating != true || mapViewModel.cameraMode.value == CameraMode.FREE) {
                loadJobHolder.pauseJob?.cancel()
            }
        }
    }

    companion object {
        /** The pause between two loads of the live map. */
        private const val PAUSE_MILLIS = 30_000L
    }
}
