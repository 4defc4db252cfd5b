/*
 * Turns the map data of registered location providers into styled marker bitmaps at the current
 * zoom, merges nearby markers of a clustering template into clusters, and reports only what
 * changed through the add and remove callbacks. attach stores the context, lifecycle owner and
 * callbacks, and observes zoom, marker styles, selection and every provider's values. Each change
 * launches updateMarkers through the one shared ControlledRunner. loadedData maps each source
 * MapData to the styled copy last reported, which is how a run finds removed and changed entries.
 * Providers must be added before attach to be attached and observed there; release undoes all of
 * it.
 */
package talnolor

import android.content.Context
import android.graphics.Rect
import android.util.LruCache
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.lifecycleScope
import de.talnolor.android.map.R
import de.talnolor.data.GeoRect
import de.talnolor.data.Location
import de.talnolor.maps.LocationParams
import de.talnolor.maps.LocationParamsType
import de.talnolor.maps.data.MapConfiguration
import de.talnolor.maps.data.MapData
import de.talnolor.maps.utils.createSelectedBitmap
import de.talnolor.utils.concurrency.ControlledRunner
import java.util.PriorityQueue
import kotlin.math.max
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class StyledMapDataProvider(
    private val config: MapConfiguration,
    private val zoomLevel: LiveData<Float>,
    private val selectionIntent: LiveData<LocationParams?>,
    mapMarkerStylesFlow: Flow<TemplateCache>
) : MapDataProvider {

    companion object {
        /**
         * Does nothing while no lifecycle owner is attached, so changes arriving before attach or
         * after release start no run.
         */
        private fun refreshMarkers(x: StyledMapDataProvider) {
            x.lifecycleOwner?.lifecycleScope
                ?.launch {
                    x.runner.cancelPreviousThenRun { x.updateMarkers() }
                }
        }
    }

    /**
     * Shared by every refresh, so each new run cancels or waits for the one before it instead of
     * running alongside it.
     */
    private val runner = ControlledRunner<Unit>()

    // Rendered marker bitmaps, limited by their total byte size
    private val styleCache = object : LruCache<StyledMarkerAppearance, MarkerBitmap>(2097152) {
        override fun sizeOf(key: StyledMarkerAppearance, value: MarkerBitmap): Int = value.bitmap.byteCount
    }

    /**
     * Turned into LiveData so it can be observed with the lifecycle owner and its latest value
     * read synchronously inside updateMarkers.
     */
    private val markerStyles = mapMarkerStylesFlow.asLiveData()

    /**
     * Each provider's values are merged into one marker set at the start of every run.
     */
    private val providers = mutableListOf<LocationsProvider<out Any, MapData>>()
    /**
     * Keys are the raw MapData a provider emitted and values are their styled copies;
     * selected-marker entries map to themselves. An entry is removed once its key is missing from
     * the providers' current values.
     */
    private val loadedData = mutableMapOf<MapData, MapData>()

    /**
     * Set only between attach and release; updateMarkers returns early while the context is null.
     */
    private var context: Context? = null
    private var lifecycleOwner: LifecycleOwner? = null
    private var onItemsAdded: ((Set<MapData>) -> Unit)? = null
    private var onItemsRemoved: ((Set<MapData>) -> Unit)? = null

    // CONFIG
    private val clusterConfiguration: Lazy<MergeConfiguration> =
        lazy {
            // Built on first use by a clustering run, which only happens with a context set. Once
            // built it is kept, even across release and a later attach. HIDDEN markers share the
            // normal merge radius.
            context!!.resources.let { resources ->
                val markerRadius =
                    mapOf(
                        MarkerSize.DOT to resources.getInteger(
                            R.integer.haf_map_marker_merge_radius_dot
                        ),
                        MarkerSize.SMALL to resources.getInteger(
                            R.integer.haf_map_marker_merge_radius_small
                        ),
                        MarkerSize.NORMAL to resources.getInteger(
                            R.integer.haf_map_marker_merge_radius_normal
                        ),
                        MarkerSize.HIDDEN to resources.getInteger(
                            R.integer.haf_map_marker_merge_radius_normal
                        ),
                        MarkerSize.LARGE to resources.getInteger(
                            R.integer.haf_map_marker_merge_radius_large
                        )
                    )

                // Used for merged nodes and as the fallback radius for any marker size missing
                // from the map above.
                val clusterRadius = resources.getInteger(R.integer.haf_map_marker_merge_radius_cluster)
                MergeConfiguration(markerRadius, clusterRadius)
            }
        }

    // HOOKS

    private val zoomListener = { _: Float -> refreshMarkers(this) }

    /**
     * The listeners are kept in fields so release can pass the same instances to removeObserver.
     * Each ignores its value, because updateMarkers reads the current values itself.
     */
    private val markerStylesListener = { _: TemplateCache? -> refreshMarkers(this) }

    private val selectionListener = { _: LocationParams? -> refreshMarkers(this) }

    /**
     * Observed on every provider's values, so any provider emitting new data triggers a full
     * rerun.
     */
    private val selectionsListener: (Set<MapData>) -> Unit = { refreshMarkers(this) }

    override fun attach(
        context: Context,
        lifecycleOwner: LifecycleOwner,
        onItemsAdded: (Set<MapData>) -> Unit,
        onItemsRemoved: (Set<MapData>) -> Unit
    ) {
        this.context = context
        this.lifecycleOwner = lifecycleOwner
        this.onItemsAdded = onItemsAdded
        this.onItemsRemoved = onItemsRemoved

        // LiveData delivers its current value to a new observer once the owner is active, so
        // attaching also triggers the first run.
        zoomLevel.observe(lifecycleOwner, zoomListener)
        markerStyles.observe(lifecycleOwner, markerStylesListener)
        selectionIntent.observe(lifecycleOwner, selectionListener)

        // Providers get no-op callbacks: their changes reach this class only through their values
        // LiveData.
        providers.forEach { s ->
            s.attach(context, lifecycleOwner, {}, {})
            s.values.observe(lifecycleOwner, selectionsListener)
        }
    }

    /**
     * Only stores the provider; it is attached and observed by the next attach call.
     */
    fun addProvider(provider: LocationsProvider<out Any, MapData>) {
        providers += provider
    }

    override fun release() {
        context = null
        lifecycleOwner = null

        zoomLevel.removeObserver(zoomListener)
        markerStyles.removeObserver(markerStylesListener)
        selectionIntent.removeObserver(selectionListener)
        onItemsAdded = null
        onItemsRemoved = null

        // With loadedData empty, the first run after a later attach reports every entry as new.
        loadedData.clear()

        providers.forEach { s ->
            s.values.removeObserver(selectionsListener)
            s.release()
        }
    }

    // A run changes loadedData before it renders (suspending) and reports the changes at its end,
    // so it is not cancelled halfway: a newer run waits for it (cancelPreviousThenRun joins it).
    private suspend fun updateMarkers(): Unit = withContext(NonCancellable) {
        // Zoom is read once, so every style and clustering decision in a run uses the same value.
        val zoom = zoomLevel.value
        val context = this@StyledMapDataProvider.context
        if (zoom == null || context == null) return@withContext

        // A provider that has not emitted yet contributes nothing, and equal MapData from two
        // providers count once.
        val markers = providers.mapNotNull { it.values.value }.flatten().toMutableSet()

        // This also drops the selected marker of the previous run, because its key never comes
        // from a provider, so each run creates it anew.
        val deletedData =
            (loadedData.keys - markers)
                .mapNotNull {
                    loadedData.remove(it)
                }.toMutableSet()

        // Only these locations, which keep their own bitmap or special type, can receive the
        // selected highlight below.
        val fixedLocations = mutableListOf<LocationParams>()
        val newData = mutableSetOf<MapData>()

        for (data in markers) {
            // A NORMAL location becomes FAVORITE only when the configuration shows favorites and
            // the registry marks it.
            val locations = data.locations.map { params ->
                if (params.type == LocationParamsType.NORMAL && config.showFavorites && LocationRegistry.isFavorite(params.location)) {
                    params.copy(type = LocationParamsType.FAVORITE)
                } else {
                    params
                }
            }

            // Plain and favorite locations without a bitmap get one rendered from their style
            val (toStyle, prepared) = locations.partition {
                (it.type == LocationParamsType.NORMAL || it.type == LocationParamsType.FAVORITE) && it.bitmap == null
            }
            // Prepared locations are shown as they are and come before the styled ones in the new
            // location list.
            fixedLocations.addAll(prepared)
            val newLocations = mutableListOf<LocationParams>()
            newLocations.addAll(prepared)

            // A location is dropped when its style resolves to null.
            val locationsWithStyle = toStyle.mapNotNull { params ->
                var style: MapMarkerStyleConfig? = MapMarkerBitmapGenerator.defaultParams
                val templateId = params.location.mapMarkerContentStyleTemplateId
                if (templateId != null) {
                    // Example: template styles with minimum zoom 0, 10 and 14 at zoom 12.7 give
                    // zoomInt 12 and pick the style for 10. Null results come from styles not
                    // loaded yet, an unknown template id, or no minimum zoom reached. getOrPut
                    // treats a stored null as missing and computes it again.
                    style = markerStyles.value?.let { styles ->
                        val zoomInt = zoom.toInt()
                        // The style of a template is the one with the highest minimum zoom reached
                        (styles.cache as MutableMap<TemplateCache.Key, MapMarkerStyleConfig?>).getOrPut(TemplateCache.Key(templateId, zoomInt)) {
                            styles.templates.firstOrNull { it.id == templateId }
                                ?.styles
                                ?.sortedBy { it.minZoomLevel }
                                ?.lastOrNull { zoomInt >= it.minZoomLevel }
                        }
                    }
                    // A HIDDEN template style removes favorites completely instead of drawing them
                    // small.
                    if (params.type == LocationParamsType.FAVORITE && style?.markerSize == MarkerSize.HIDDEN) {
                        style = null
                    }
                }
                style?.let { LocationWithStyle(params, it) }
            }

            // Locations of the same template may be merged into clusters, others are kept as they are
            val groups = locationsWithStyle.groupBy {
                // Ordinal 0 keeps locations unclustered; ordinals 1 and 2 group them by template
                // id.
                val groupKey = when (it.style.clusterMode.ordinal) {
                    0 -> null
                    1, 2 -> it.location.location.mapMarkerContentStyleTemplateId
                    else -> throw NoWhenBranchMatchedException()
                }
                // The empty key also collects clustering locations without a template id, and such
                // a group is passed through unmerged.
                groupKey ?: ""
            }

            val mergedLocations = groups.map { (groupKey, group) ->
                if (groupKey.isEmpty()) {
                    group
                } else {
                    // Clustering works in pixel space at the integer zoom. The grid spans the
                    // group's pixel bounds, with a cell size of the largest merge radius.
                    val configuration = clusterConfiguration.value
                    val projection = TileProjection(zoom.toInt())
                    val bounds = GeoRect.fromPoints(group.mapNotNull { it.location.location.geoPoint })
                    val lowerLeft = projection.toPixel(bounds.lowerLeft)
                    val upperRight = projection.toPixel(bounds.upperRight)
                    val grid = SpatialGrid(
                        Rect(lowerLeft.x, upperRight.y, upperRight.x, lowerLeft.y),
                        max(configuration.markerRadius.maxOf { it.value }, configuration.clusterRadius)
                    )
                    // Ordered by distance, so the closest pair is merged first; 20 is only the
                    // initial capacity.
                    val queue = PriorityQueue(20, compareBy<MergeCandidate> { it.distance })

                    for (locationWithStyle in group) {
                        val point = projection.toPixel(locationWithStyle.location.location.geoPoint!!)
                        val node = LocationListSummary(
                            listOf(locationWithStyle),
                            point.x,
                            point.y,
                            configuration.markerRadius[locationWithStyle.style.markerSize] ?: configuration.clusterRadius
                        )
                        // A node is queued against those already in the grid before it is added
                        // itself, so each pair is queued once.
                        grid.forEachNearby(node) { other, distance -> queue.add(MergeCandidate(node, other, distance)) }
                        grid.add(node)
                    }

                    // Merge overlapping pairs until none are left, clusters are placed at the weighted center
                    while (true) {
                        val candidate = queue.poll() ?: break
                        // Merged nodes are flagged and skipped rather than taken out of the queue
                        // or grid, so stale candidates fall away here.
                        if (candidate.first.selected || candidate.second.selected) continue
                        candidate.first.selected = true
                        candidate.second.selected = true
                        val firstSize = candidate.first.locations.size
                        val secondSize = candidate.second.locations.size
                        val totalSize = firstSize + secondSize
                        // The cluster position is the size-weighted mean of both nodes. Example:
                        // one location at x 100 and a three-location node at x 200 give (200 * 3 +
                        // 100 * 1) / 4 = 175.
                        val cluster = LocationListSummary(
                            candidate.first.locations + candidate.second.locations,
                            (candidate.second.pageIndex * secondSize + candidate.first.pageIndex * firstSize) / totalSize,
                            (candidate.second.pageSize * secondSize + candidate.first.pageSize * firstSize) / totalSize,
                            configuration.clusterRadius
                        )
                        // The new cluster can itself merge with further nodes, so clusters grow
                        // step by step.
                        grid.forEachNearby(cluster) { other, distance -> queue.add(MergeCandidate(cluster, other, distance)) }
                        grid.add(cluster)
                    }

                    // The nodes still unflagged form the result. A single node yields its location
                    // unchanged.
                    grid.cells.flatten().filterNotNull().flatten()
                        .filterNot { it.selected }
                        .map { node ->
                            if (node.locations.size == 1) {
                                node.locations.first()
                            } else {
                                val geoPoints = node.locations.mapNotNull { it.location.location.geoPoint }
                                // The cluster is named by its member count and placed at the plain
                                // mean of the members' coordinates, not at the weighted pixel
                                // position.
                                val center = Location(
                                    node.locations.size.toString(),
                                    meanOf(geoPoints.map { it.longitudeE6 }),
                                    meanOf(geoPoints.map { it.latitudeE6 })
                                )
                                // Other fields and the style come from the first member, which
                                // holds every member's location.
                                val params = node.locations.first().location.copy(
                                    location = center,
                                    type = LocationParamsType.CLUSTER,
                                    clusteredLocations = node.locations.map { it.location.location }
                                )
                                LocationWithStyle(params, node.locations.first().style)
                            }
                        }
                }
            }.flatten()

            // Equal appearances share one cached bitmap; a miss renders it and stores it.
            val styledLocations = mergedLocations.map { locationWithStyle ->
                val appearance = StyledMarkerAppearance.create(context, locationWithStyle.location, locationWithStyle.style)
                val bitmap = styleCache.get(appearance)
                    ?: MapMarkerBitmapGenerator.renderLocationIcon(context, appearance).also { styleCache.put(appearance, it) }
                locationWithStyle.location.copy(
                    bitmap = bitmap.bitmap,
                    anchor = bitmap.anchor,
                    markerAppearance = appearance
                )
            }
            newLocations.addAll(styledLocations)

            // The copy keeps every other field of the source data.
            val updatedData = data.copy(locations = newLocations)
            val oldData = loadedData.put(data, updatedData)
            // Data is only reported again if its appearance or selection changed
            val unchanged = oldData != null &&
                updatedData.locations.map { it.markerAppearance } == oldData.locations.map { it.markerAppearance } &&
                updatedData.locations.map { it.selected } == oldData.locations.map { it.selected }
            // A changed entry is reported as the old copy removed plus the new copy added; an
            // entry seen for the first time is only added.
            if (!unchanged) {
                if (oldData != null) {
                    deletedData.add(oldData)
                }
                newData.add(updatedData)
            }
        }

        // Among fixed locations at the selected position, the one with the highest icon priority
        // is highlighted.
        val selectedLocation = fixedLocations
            .filter { it.location.geoPoint == selection?.location?.geoPoint }
            .maxByOrNull { it.iconPriority }
        if (selectedLocation != null) {
            val selectedData = MapData(
                locations = listOf(
                    selectedLocation.copy(
                        bitmap = createSelectedBitmap(context, selectedLocation),
                        zIndex = 4000f,
                        selected = true
                    )
                )
            )
            // Keyed by itself, so the next run finds it missing from the providers and removes it.
            loadedData[selectedData] = selectedData
            newData.add(selectedData)
        }

        // Only when no fixed location matched is the highlight built from the styled data or the
        // selection.
        if (selectedLocation == null) createSelectedMarker(context)?.let { selectedMarker ->
            loadedData[selectedMarker] = selectedMarker
            newData.add(selectedMarker)
        }

        // Removals are reported before additions, both once per run, even when a set is empty.
        onItemsRemoved?.invoke(deletedData)
        onItemsAdded?.invoke(newData)
    }

    /**
     * Searches loadedData after this run's updates, so styled and clustered locations at the
     * selected position count. If none is found, the selection itself is used. A missing
     * appearance gets the default style assigned on the selection object, so later calls reuse it.
     * Returns null with neither a candidate nor a selection. Without an appearance the bitmap
     * stays null and the existing anchor is kept.
     */
    suspend fun createSelectedMarker(context: Context): MapData? {
        // Loaded location at the selected position which is not shown as selected yet
        val candidate = loadedData.values.toList()
            .flatMap { it.locations }
            .filter { it.location.geoPoint == selection?.location?.geoPoint && !it.selected }
            .maxByOrNull { it.iconPriority }

        // Otherwise the location given by the selection itself
        val params = candidate ?: selection?.let { request ->
            val params = request
            params.markerAppearance = params.markerAppearance
                ?: StyledMarkerAppearance.create(context, params, MapMarkerBitmapGenerator.defaultParams)
            params
        } ?: return null

        val bitmap = params.markerAppearance?.let { appearance ->
            MapMarkerBitmapGenerator.renderLocationIcon(context, appearance.copy(selected = true))
        }

        return MapData(
            locations = listOf(
                params.copy(
                    bitmap = bitmap?.bitmap,
                    anchor = bitmap?.anchor ?: params.anchor,
                    zIndex = 4000f,
                    selected = true
                )
            )
        )
    }

    /**
     * Read from the intent on every access rather than stored.
     */
    val selection: LocationParams?
        get() = selectionIntent.value

    /** The rounded-down mean of the values, 0 for none. */
    private fun meanOf(values: List<Int>): Int =
        if (values.isEmpty()) 0 else (values.sumOf { it.toLong() } / values.size).toInt()
}
