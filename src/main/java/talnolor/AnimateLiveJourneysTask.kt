package talnolor

import android.content.Context
import de.talnolor.android.map.R
import de.talnolor.data.GeoPoint
import de.talnolor.data.MatchingJourney
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.maps.NearbyJourneyParams
import de.talnolor.maps.component.MapComponent
import de.talnolor.maps.marker.MapMarker
import de.talnolor.maps.pojo.LiveMap
import de.talnolor.maps.pojo.LiveMapProduct
import de.talnolor.maps.view.BasicMapContent
import de.talnolor.utils.GraphicUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.concurrent.ConcurrentHashMap

/**
 * The [AnimateLiveJourneysTask] class animates the train markers on the live map.
 * The [start] method repeatedly runs [animateTrains] and waits for [delay] in between.
 * The [delay] to the next call depends on the number of [MapMarker] elements and the zoom level.
 *
 *
 * The [stop] method can be called to stop the animation and optionally remove all [MapMarker] elements.
 */

class AnimateLiveJourneysTask(
    /**
     * Context used for resources and the created objects.
     */
    val context: Context,
    /**
     * The map component holding the journey markers.
     */
    val mapComponent: MapComponent,

    val basicMapContent: BasicMapContent,

    /**
     * Map view model reference used to show the journey flyout
     * and to get the LiveMap instance.
     */
    val mapViewModel: MapViewModel,

    /**
     * The follow controller is required to check the follow state.
     */
    val followController: JourneyMapController?,
) {
    /**
     * Job handler to start, stop and cancel execution jobs.
     */
    private val jobHolder = JobHolder()

    /**
     * Hash map with all bound [MapMarker] elements.
     */
    val markers: MutableMap<String, MapMarker> = ConcurrentHashMap()

    /**
     * Product icon provider object used to retrieve the product icon
     * for each updated train marker.
     */
    private val productIconProvider by lazy {
        // lazy captures the products on first use; later live map configuration changes are not
        // seen here.
        ProductIconResolver(context, liveMapState?.liveMap?.products)
    }

    /**
     * [LiveMapMarkerCache] instance used to create the marker bitmap
     * of the [NearbyJourneyParams] from [MatchingJourney] elements.
     */
    private val markerCache by lazy {
        LiveMapMarkerCache(context)
    }

    /**
     * False when no filter state is set.
     */
    private val connectionFilteredDisplayMode: Boolean
        get() = displayMode?.hasConnectionFilter() == true

    /**
     * Start the animation task of the live map.
     * After the animation finished it suspend and [delay] until the next execution time.
     */
    fun start() {
        // Cancel any running loop first so two animation loops never run at once. Markers are
        // kept.
        stop(false)
        // The loop goes on after each pause; a cancelled pause (stop, resume) ends it.
        jobHolder.start(this::animateTrains, { delay(); start() })
    }

    /**
     * Stop the live map animation by cancelling the execution jobs.
     *
     * @param clear indicates if all markers should be removed.
     */
    fun stop(clear: Boolean) {
        jobHolder.cancelJobs()
        if (clear) {
            // Clear all train markers on the live map
            // including selected markers.
            GlobalScope.launch {
                markers.forEach { (s, marker) ->
                    removeMarker(marker, s)
                }

                // This also drops entries that removeMarker kept because their journey is
                // selected.
                markers.clear()
            }
        }
    }

    /**
     * Resume the animation on the live map.
     * The task starts over: a paused animation job is canceled and the animation runs at once.
     */
    fun resume() {
        start()
    }

    private suspend fun animateTrains() {
        // Nothing to animate without visible map bounds.
        val mapLocation = mapViewModel.mapBounds.value ?: return
        // Current date time
        val currentRealTime: Long = TalnolorDateTime().mutableDateTime.millis
        // Single-element array used as an out-parameter of getCurrentPos; element 0 is read after
        // the call as the rotation index.
        val realTimeStatus = intArrayOf(0)
        // The markers map is a ConcurrentHashMap, so removeMarker may delete entries during this
        // loop without a ConcurrentModificationException.
        for ((journeyId, marker) in markers) {
            val journey: MatchingJourney? = marker.journeyParams?.journey
            if (journey == null) {
                continue
            }
            val livemapProduct = marker.journeyParams?.livemapProduct
            // Calculate the current position of the train by interpolation its
            // course and using the current time.
            val coordinates =
                journey.getCurrentPos(currentRealTime, realTimeStatus, true)
            // && binds tighter than ||, so a selected journey passes even when it is hidden,
            // outside the bounds or its product is disabled.
            if (MiscUtils2.shouldHideLivemap(liveMap, liveMapState, displayMode)
                && mapLocation.contains(coordinates)
                && (livemapProduct == null
                        || livemapProduct.enabled) ||
                isSelected(journeyId)
            ) {
                // The live map should not be hidden and the train marker display should be enabled.
                // Apply position, rotation, visibility and additional info label visibility.
                if (!mapComponent.hasJourneyMarker(marker)) continue
                setMarkerProperties(marker, journey, coordinates, realTimeStatus[0])
                if (isSelected(journeyId)) {
                    // While following, the selection is re-applied on the main thread on every
                    // animation pass.
                    if (followController != null && (followController!!.isAnimating || followController!!.mapViewModel.cameraMode.value == CameraMode.FOLLOW)) {
                        withContext(Dispatchers.Main) {
                            selectJourney(journeyId)
                            // The following camera goes on with the newer data of its journey,
                            // as the marker does.
                            if (followController!!.isAnimating && mapViewModel.selectedJourney.value !== journey) {
                                mapViewModel.setSelectedJourney(journey)
                                followController!!.focusJourney(journey)
                            }
                        }
                    }
                }
            } else {
                // The train marker is out of the visible bound.
                // Hence, it needs to be removed.
                removeMarker(marker, journeyId)
            }
        }
    }

    /**
     * Delay the next execution call.
     * The delay is based on the total number of active markers and the zoom level.
     */
    private suspend fun delay() {
        val zoomLevel = zoomLevel
        var timeout: Long = 34
        if (zoomLevel != null) {
            // At zoom 12 and above, or with no zoom known, the 34 ms default stays.
            if (zoomLevel < 12) {
                // Convert marker zoom level into animation time frame.
                timeout = ((11 - minOf(11, zoomLevel)) * 250 + 1000).toLong()
            }
        }
        // Delay at least the timeout, depending on
        // the markers and current zoom level.
        MathUtils.delay(
            MathUtils.coerceAtLeast(
                ((-markers.size * 0.02f + 1.6) * markers.size).toDouble(), timeout
            ).toLong()
        )
    }

    /**
     * Create [NearbyJourneyParams] instance and run
     * a [LiveJourneyMarkerJob] with it on the main thread.
     *
     * @param journey the [MatchingJourney] to use with the marker.
     * @param index   the [MatchingJourney] index.
     */
    suspend fun createJourneyParams(journey: MatchingJourney?, index: Int) {
        if (journey == null) return
        val product: LiveMapProduct? = productIconProvider.findProduct(journey)
        // Journeys with no product or a disabled product get no marker.
        if (product == null || !product.enabled) {
            return
        }
        // createIcon falls back to the default icon, so it always gives one.
        val icon: ProductIconResolver.MapIcon =
            productIconProvider.createIcon(product, journey, false, connectionFilteredDisplayMode)!!
        val params = NearbyJourneyParams(
            journey, icon.resId, icon.bitmap, 0,
            markerCache.createMarkerBitmap(journey, connectionFilteredDisplayMode, context), icon.cacheKey, product
        )
        // Run the job on the main thread.
        withContext(Dispatchers.Main) {
            addLiveJourneyMarker(params, journey, index)
        }
    }

    /**
     * Update the product icon of the given map marker.
     *
     * @param marker  the map marker to update the icon.
     * @param journey the journey to use.
     * @param hash    the value handed to the [UpdateMarkerWork].
     */
    suspend fun updateMarkerIcon(marker: MapMarker, journey: MatchingJourney?, hash: Int) {
        if (journey == null) return
        withContext(Dispatchers.Main) {
            // The marker moves on with the newer data of its journey, ordered like a new marker
            // (see addLiveJourneyMarker).
            marker.journeyParams?.let { params ->
                params.journey = journey
                marker.zIndex = params.zIndex + hash * (1f / 256f)
            }
        }
        val iconHash = marker.journeyParams?.iconHash

        val product: LiveMapProduct? = marker.journeyParams?.livemapProduct
        if (product == null) return
        val newHash = productIconProvider.computeIconCacheKey(product, journey)
        // A null stored hash always forces the icon to be rebuilt. An equal hash skips the bitmap
        // work.
        if (iconHash != null && iconHash == newHash) return
        // Update icon on journey markers with the new icon or revert to default marker icon.
        val iconParams =
            productIconProvider.createIcon(product, journey, false, connectionFilteredDisplayMode)!!
        val markerSize = context.resources.getDimensionPixelSize(
            R.dimen.haf_map_marker_livemap_product_icon_size
        )
        // Create the specific product marker for the live map.
        val newIcon = if (iconParams.resId != 0) {
            GraphicUtils.getScaledBitmapOrNull(context, iconParams.resId, markerSize)
        } else {
            iconParams.bitmap?.let { GraphicUtils.scale(it, markerSize) }
        }
        // The icon is applied under the same check that animateTrains uses to keep markers shown.
        if (MiscUtils2.shouldHideLivemap(liveMap, liveMapState, displayMode)) {
            withContext(Dispatchers.Main) {
                // Without a new bitmap the marker keeps its icon.
                newIcon?.let { marker.setIcon(it) }
            }
        }
        // Set the icon hash.
        marker.journeyParams?.iconHash = newHash
    }

    suspend fun removeMarker(marker: MapMarker, journeyId: String?) {
        val journey: MatchingJourney? = marker.journeyParams?.journey

        // Remove outdated marker.
        withContext(Dispatchers.Main) {
            // Only non-selected journeys are removed from the map.
            if (!isSelected(journey?.handle?.data)) {
                if (journey != null) {
                    mapComponent.removeMarker(journey)
                }
                markers.remove(journeyId)
            }
        }
    }

    val liveMapState: LiveMapState?
        get() = mapViewModel.liveMapState.value

    val liveMap: LiveMap?
        get() = mapViewModel.mapConfiguration.value?.getLiveMapConfiguration()

    val displayMode: MapFilterState?
        get() = mapViewModel.mapFilterState.value

    suspend fun setMarkerProperties(
        marker: MapMarker,
        journey: MatchingJourney?,
        position: GeoPoint?,
        realTimeStatus: Int
    ) {
        withContext(Dispatchers.Main) {
            // A negative realtime status falls back to the journey heading.
            val rotation =
                MiscUtils2.indexToDegrees(if (realTimeStatus > -1) realTimeStatus else journey!!.heading)

            position?.let { marker.setPosition(it) }

            // Apply rotation.
            marker.setRotation(rotation - 45)

            // Update the selection state of the marker.
            marker.setSelected(isSelected(journey!!.handle.data), context)
            // Selected markers stay visible even if unselected journeys are hidden.
            val visible =
                mapViewModel.hideUnselectedJourneys.value == false || isSelected(journey.handle.data)
            marker.setVisible(visible)

            val currentState = liveMapState
            val zoomLevel = zoomLevel
            // Without a state or zoom, the additional info visibility is left unchanged.
            if (currentState == null || zoomLevel == null) return@withContext
            // Check if the zoom level is at least 10.
            var overlapMode = 0
            if (zoomLevel >= 10) {
                // Show the train number.
                if (currentState.showTrainNumber == LiveMapState.TrainNumberVisibility.Activated) {
                    overlapMode += 1
                }
                // Show the realtime hint.
                if (currentState.liveMap?.drawRealtimeHint == true
                ) {
                    overlapMode += 2
                }
            }
            // Apply the visibility of the additional infos below the marker.
            marker.setAdditionalInfosBelowVisible(overlapMode, context)
        }
    }

    private fun isSelected(journeyId: String?): Boolean {
        // Returns false when either id is null, so a missing selection never matches.
        return journeyId != null && mapViewModel.selectedJourneyId.value != null && (mapViewModel.selectedJourneyId.value == journeyId)
    }

    fun showFlyout(params: NearbyJourneyParams?) {
        // Clear the current selection before the new flyout is shown.
        mapViewModel.select(null)
        mapViewModel.showFlyout(
            JourneyFlyout(
                context,
                mapViewModel,
                mapComponent,
                liveMap,
                params!!,
                productIconProvider,
                followController!!,
                basicMapContent
            )
        )
    }

    fun selectJourney(selectedId: String?) {
        // Select the train.
        MiscUtils2.postToUiThreadNow(mapViewModel.journeySelection, selectedId)
    }

    val zoomLevel: Int?
        get() {
            val zoomState = mapViewModel.zoomLevel.value
            // toInt truncates, so a zoom of 11.9 counts as 11.
            return zoomState?.toInt()
        }
}
