package de.talnolor.map.viewmodel

import android.app.Application
import android.graphics.Rect
import android.os.Bundle
import android.util.Log
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.asFlow
import androidx.lifecycle.asLiveData
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import de.talnolor.data.GeoPoint
import de.talnolor.data.GeoRect
import de.talnolor.data.Location
import de.talnolor.data.MapGeometry
import de.talnolor.data.MatchingJourney
import de.talnolor.data.Journey
import de.talnolor.maps.LocationParams
import de.talnolor.maps.LocationParamsType
import de.talnolor.maps.MapLine
import de.talnolor.maps.NearbyJourneyParams
import de.talnolor.maps.component.BearingUpdateMode
import de.talnolor.maps.component.ZoomPositionBuilder
import de.talnolor.maps.data.MapConfiguration
import de.talnolor.maps.data.MapData
import de.talnolor.maps.events.CameraEvent
import de.talnolor.maps.events.GeoEvent
import de.talnolor.maps.pojo.HaitiLayer
import de.talnolor.maps.pojo.LiveMapProduct
import de.talnolor.maps.pojo.MapMode
import de.talnolor.maps.pojo.QuickSelectionItem
import de.talnolor.utils.livedata.Event
import de.talnolor.utils.livedata.multiMapLiveData
import de.talnolor.utils.livedata.postEvent
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlin.coroutines.coroutineContext
import de.talnolor.maps.TileUrlProvider
import de.talnolor.utils.Result
import talnolor.ActionHandler
import talnolor.Connection
import talnolor.ConnectionFocusState
import talnolor.ConnectionSection
import talnolor.HciLocationRepository
import talnolor.LocationRequestParams
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import talnolor.CameraMode
import talnolor.DeferredMapData
import talnolor.FlyoutViewConfig
import talnolor.LocationSearchFlow
import de.talnolor.maps.flyout.FlyoutProvider
import talnolor.EventDetailsData
import talnolor.EventOverlay
import talnolor.LiveDataUtils
import talnolor.LiveMapState
import talnolor.MapConfigException
import talnolor.MapDataHolder
import talnolor.MapHintMessage
import de.talnolor.data.TalnolorDataTypes
import talnolor.MapFilterState
import talnolor.MobilityMapState
import talnolor.MapDataRequest
import talnolor.MapDataStyling
import androidx.lifecycle.MediatorLiveData
import talnolor.PositionMarker
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicLong

/**
 * State of one map: its configuration, the camera, what is shown and selected, and the requests
 * of the map's buttons. A map screen and the views on it share one instance per configuration
 * key (and view model scope, where one is given).
 */
open class MapViewModel(application: Application, val key: String) : AndroidViewModel(application) {

    // ---- configuration -------------------------------------------------------------------------

    /** The configuration named by [key], once loaded. */
    val mapConfiguration = MutableLiveData<MapConfiguration>()

    val mapConfigLiveData: LiveData<MapConfiguration>
        get() = mapConfiguration

    val mapConfig: LiveData<MapConfiguration>
        get() = mapConfiguration

    /** Buttons of the simple flyout, as bits; 0 for none. */
    var simpleFlyoutButtonMask = 0

    /** Whether locations open the detailed flyout instead of the simple one. */
    var detailedFlyout = false

    /** Whether the map starts at the current position instead of the configured area. */
    var zoomInitiallyOnCurrentPosition = true

    // ---- visibility ----------------------------------------------------------------------------

    val mapVisible = MutableLiveData(true)
    val searchVisible = MutableLiveData(false)
    val settingsVisible = MutableLiveData(true)
    val isLoading = MutableLiveData(false)

    val locationSearchButtonVisible: LiveData<Boolean> = MediatorLiveData<Boolean>().also { result ->
        val update = LocationSearchEnabledLambda(result, this)
        result.addSource(mapConfiguration) { update() }
        result.addSource(mapVisible) { update() }
        result.addSource(searchVisible) { update() }
    }

    val settingsButtonVisible: LiveData<Boolean> = MediatorLiveData<Boolean>().also { result ->
        val update = SettingsScreenEnabledLambda(result, this)
        result.addSource(mapConfiguration) { update() }
        result.addSource(mapVisible) { update() }
        result.addSource(settingsVisible) { update() }
    }

    val currentPositionButtonVisible: LiveData<Boolean> = mapConfiguration.map { it.isCurrentPositionEnabled }
    val boundingBoxButtonVisible: LiveData<Boolean> = mapConfiguration.map { it.isShowBoundingBoxEnabled }
    val listFlyoutButtonVisible: LiveData<Boolean> = mapConfiguration.map { it.isShowListFlyoutEnabled }
    val tripSearchButtonVisible: LiveData<Boolean> = mapConfiguration.map { it.isTripSearchEnabled }
    val bookTaxiButtonVisible: LiveData<Boolean> = mapConfiguration.map { it.isBookTaxiEnabled }
    val qrCodeButtonVisible: LiveData<Boolean> = mapConfiguration.map { it.isQrCodeEnabled }
    val mapModeButtonVisible: LiveData<Boolean> = mapConfiguration.map { it.mapModes.size > 1 }
    val loadingIndicatorVisible: LiveData<Boolean>
        get() = isLoading

    // ---- camera --------------------------------------------------------------------------------

    /** Zoom level of the shown map, as the map reports it. */
    val zoomLevel = MutableLiveData<Float?>()
    val cameraZoom = MutableLiveData<Float?>()

    /** The last camera position the map reported. */
    val cameraEvent = MutableLiveData<Event<CameraEvent>>()

    /** Camera positions the map is asked to go to. */
    val zoomEvent = MutableLiveData<Event<ZoomPositionBuilder>>()

    /** The area the map shows. */
    val visibleBounds = MutableLiveData<GeoRect>()

    /** The area the camera may not leave, or null. */
    val restrictedBounds = MutableLiveData<GeoRect?>()

    /** Padding in pixels the map keeps free for what lies over it (cards, headers). */
    val mapPadding = MutableLiveData<Rect>()

    fun setMapPadding(left: Int, top: Int, right: Int, bottom: Int) {
        LiveDataUtils.postToUiThreadNow(mapPadding, Rect(left, top, right, bottom))
    }

    /** Changes the top padding only (animated by [talnolor.InputsSlideAnimation]). */
    fun setMapPaddingTop(top: Int) {
        val padding = mapPadding.value ?: Rect()
        setMapPadding(padding.left, top, padding.right, padding.bottom)
    }

    /** Padding in pixels kept around bounds the camera zooms to. */
    val boundsPadding = MutableLiveData<Int>()

    /** Time of the last camera change, in milliseconds. */
    val lastCameraChange = AtomicLong()

    /** How the own-position marker takes its bearing. */
    val activeCompass = MutableLiveData(BearingUpdateMode.REGULAR)

    /** Icons for the own position in place of the map's default ones. */
    val positionMarker = MutableLiveData<PositionMarker>()

    /** The style of the map, null until the map shows one. */
    val mapStyle = MutableLiveData<String?>()

    /** True while the camera tracks the own position. */
    val locationTrackingMode = MutableLiveData(false)

    val cameraMode: LiveData<CameraMode> = multiMapLiveData(cameraEvent, mapStyle, locationTrackingMode, CameraStateCombiner)

    /** Moves the camera as the builder says. */
    fun zoomTo(builder: ZoomPositionBuilder) {
        LiveDataUtils.emit(zoomEvent, builder)
    }

    fun requestZoom(builder: ZoomPositionBuilder) {
        zoomTo(builder)
    }

    /**
     * Where the map starts: the current position when configured so, else the configuration's
     * bounding box; null while the configuration is not loaded.
     */
    fun initialZoomPosition(): ZoomPositionBuilder? {
        val configuration = mapConfiguration.value ?: return null
        if (zoomInitiallyOnCurrentPosition && configuration.isInitialZoomCurrentPositionEnabled) {
            return ZoomPositionBuilder().setZoomCurrentPosition(true)
        }
        val box = configuration.boundingBox ?: return null
        return ZoomPositionBuilder().setBoundsValue(
            GeoPoint(box.minLatitude, box.minLongitude),
            GeoPoint(box.maxLatitude, box.maxLongitude)
        )
    }

    // ---- messages ------------------------------------------------------------------------------

    /** Short texts shown to the user on the map. */
    val messageEvent = MutableLiveData<Event<CharSequence>>()

    fun postMessage(@StringRes messageId: Int) {
        messageEvent.postEvent(getApplication<Application>().getText(messageId))
    }

    // ---- selection -----------------------------------------------------------------------------

    /** The selected location, or null. */
    val selectedLocation = MutableLiveData<Location?>()

    /** How the selected location is drawn. */
    val selectedLocationParams = MutableLiveData<LocationParams?>()

    /** The live map's product selection. */
    val productFilter = MutableLiveData<LiveMapState?>()

    /** Touches on the map, handed to the screen. */
    val geoEvent = MutableLiveData<Event<GeoEvent>>()

    /** True while a pin dropped by a long click is shown. */
    val isMapDroppedPinMode = MutableLiveData(false)

    /** Whether a click on the empty map keeps the selection; false clears it. */
    val keepSelectionOnMapClick = MutableLiveData<Boolean?>(false)

    /**
     * Selects the location, or clears the selection for null.
     * @param zoom move the camera to the location
     * @param forceZoom move the camera even when the location is already visible
     * @param zoomLevel the zoom level the camera takes; null keeps the map's choice
     */
    @JvmOverloads
    fun select(
        location: Location?,
        zoom: Boolean = false,
        forceZoom: Boolean = zoom,
        locationParams: LocationParams? = null,
        zoomLevel: Float? = null
    ) {
        LiveDataUtils.postToUiThreadNow(selectedLocation, location)
        LiveDataUtils.postToUiThreadNow(
            selectedLocationParams,
            location?.let { locationParams ?: LocationParams(it, type = LocationParamsType.NORMAL) }
        )
        if (location == null || !zoom) {
            return
        }
        val point = GeoPoint(location)
        val bounds = visibleBounds.value
        if (forceZoom || bounds == null || !bounds.contains(point)) {
            zoomTo(ZoomPositionBuilder().setBoundsValue(point).setZoomValue(zoomLevel).setIsAnimated(true))
        }
    }

    fun onGeoEvent(event: GeoEvent) {
        LiveDataUtils.emit(geoEvent, event)
    }

    /** Removes the pin of a long click and its selection. */
    fun clearDroppedPin() {
        if (isMapDroppedPinMode.value == true) {
            LiveDataUtils.update(isMapDroppedPinMode, false)
            select(null)
        }
    }

    // ---- map data ------------------------------------------------------------------------------

    /** Everything added to the map, in the order it was added. */
    val mapDataFlow = MutableStateFlow<Set<MapDataHolder>>(emptySet())

    /**
     * The connection and journey the map shows last, with the live map's products: the live map
     * filters its vehicles by it.
     */
    val mapFilterState: LiveData<MapFilterState> = SelectionFlow(mapDataFlow, this).asLiveData()

    /** Same as [mapFilterState]. */
    val filterState: LiveData<MapFilterState>
        get() = mapFilterState

    /** Same as [productFilter]. */
    val liveMapState: LiveData<LiveMapState?>
        get() = productFilter

    /** Same as [productFilter]. */
    val mutableProductFilter: MutableLiveData<LiveMapState?>
        get() = productFilter

    /** Map data being built, by the key it is built for. */
    val pendingMapData = HashMap<Any, DeferredMapData<MapData>>()

    /** Builds the map data for the request; null when the key's kind is not shown on maps. */
    open suspend fun createMapData(request: MapDataRequest): MapData? {
        val key = request.key
        return when (key) {
            is MapData -> key
            is Location -> MapData.fromLocation(key, request.styling.locationParamsType)
            // The places of the events
            is EventOverlay -> MapData(locations = key.getEvents().orEmpty().mapNotNull { it.location }
                .map { LocationParams(it, type = request.styling.locationParamsType) })
            else -> null
        }
    }

    /** Builds the map data for the key and adds it to the map. */
    @JvmOverloads
    fun addToMapAsync(key: Any, styling: MapDataStyling = MapDataStyling()): Deferred<MapData?> {
        val deferred = viewModelScope.async { addToMapAsync(key, styling, this) }
        putDeferred(key, deferred)
        return deferred
    }

    /** Adds a marker of the location to the map. */
    fun addLocation(location: Location) {
        addToMapAsync(location)
    }

    /** The locations shown highlighted on the map (e.g. the one a list entry stands for). */
    val highlightedLocations = MutableLiveData<Set<Location>>(emptySet())

    fun highlightLocation(location: Location?) {
        location ?: return
        LiveDataUtils.postToUiThreadNow(highlightedLocations, highlightedLocations.value.orEmpty() + location)
    }

    fun unhighlightLocation(location: Location?) {
        location ?: return
        LiveDataUtils.postToUiThreadNow(highlightedLocations, highlightedLocations.value.orEmpty() - location)
    }

    /** Removes what was added for the key. */
    fun removeFromMap(key: Any?) {
        pendingMapData.remove(key)?.cancel()
        mapDataFlow.value = mapDataFlow.value.filterTo(LinkedHashSet()) { it.key.key != key }
    }

    /** Adds a journey to the map, drawn with the styling. */
    fun addJourney(journey: MatchingJourney, styling: MapDataStyling) {
        addToMapAsync(journey, styling)
    }

    /** Removes a journey added by [addJourney]. */
    @Suppress("UNUSED_PARAMETER")
    fun removeJourney(journey: MatchingJourney?, styling: MapDataStyling) {
        removeFromMap(journey)
    }

    /** Adds a connection to the map (e.g. the one being navigated). */
    fun addConnection(connection: Connection?) {
        connection ?: return
        addToMapAsync(connection)
    }

    /** Removes a connection added by [addConnection]. */
    fun removeConnection(connection: Connection?) {
        removeFromMap(connection)
    }

    /** Removes a location added to the map. */
    fun removeLocation(location: Location?) {
        removeFromMap(location)
    }

    /** Stops building the map data that is not added yet. */
    fun cancelLoading() {
        pendingMapData.values.forEach { it.cancel() }
        pendingMapData.clear()
        LiveDataUtils.postToUiThreadNow(isLoading, false)
    }

    /** Removes everything from the map and clears the selection. */
    fun clear() {
        cancelLoading()
        mapDataFlow.value = emptySet()
        select(null)
    }

    /** Same as [clear]. */
    fun reset() = clear()

    /** Asks the screen to load its map content again. */
    val refreshEvent = MutableLiveData<Event<Unit>>()

    fun refresh() {
        LiveDataUtils.trigger(refreshEvent)
    }

    // ---- camera, other names -------------------------------------------------------------------

    /** Same as [zoomTo]. */
    fun zoom(builder: ZoomPositionBuilder) = zoomTo(builder)

    /** Asks the screen to turn the map north up again (the map component resets its viewport). */
    val resetEvent = MutableLiveData<Event<Unit>>()

    fun resetView() {
        LiveDataUtils.trigger(resetEvent)
    }

    /** Moves the camera to the current position of the device. */
    fun showCurrentPosition() {
        selectCurrentPosition()
    }

    /** Moves the camera to the location, without selecting it. */
    fun showPosition(location: Location) {
        zoomTo(ZoomPositionBuilder().setCenterPoint(GeoPoint(location)).setIsAnimated(true))
    }

    /** Same as [zoomTo]. */
    fun setZoomPosition(builder: ZoomPositionBuilder) = zoomTo(builder)

    /** Same as [zoomTo]. */
    fun zoomToPosition(builder: ZoomPositionBuilder) = zoomTo(builder)

    /** Same as [zoomTo]. */
    fun updateCamera(builder: ZoomPositionBuilder) = zoomTo(builder)

    /** Moves the camera so that all locations and lines of the map data are visible. */
    fun zoom(mapData: MapData, animated: Boolean) {
        val points = mapData.locations.map { GeoPoint(it.location) } +
            mapData.mapShapes.filterIsInstance<MapLine>().flatMap { it.lineAsList }
        if (points.isEmpty()) {
            return
        }
        zoomTo(
            ZoomPositionBuilder().setBoundsValue(
                GeoPoint(points.minOf { it.latitudeE6 }, points.minOf { it.longitudeE6 }),
                GeoPoint(points.maxOf { it.latitudeE6 }, points.maxOf { it.longitudeE6 })
            ).setIsAnimated(animated)
        )
    }

    /** When true, the screen zooms so that all markers are visible whenever map data is added. */
    @JvmField
    var zoomToAllMarkerVisible = false

    fun setZoomToAllMarkerVisible(visible: Boolean) {
        zoomToAllMarkerVisible = visible
    }

    /** The map modes of the configuration, none before it is loaded. */
    fun getMapModes(): List<MapMode> = mapConfiguration.value?.mapModes ?: emptyList()

    /** The map mode chosen by the user; null for the configuration's first. */
    val mapMode = MutableLiveData<MapMode?>()

    fun switchToMapMode(mode: MapMode) {
        LiveDataUtils.postToUiThreadNow(mapMode, mode)
        mobilityMapState.value?.let { LiveDataUtils.postToUiThreadNow(mobilityMapState, it.copy(currentMode = mode)) }
    }

    /** Same as [visibleBounds]: the area the map shows. */
    val visibleArea: LiveData<GeoRect>
        get() = visibleBounds

    /** Same as [visibleBounds]. */
    val mapBounds: LiveData<GeoRect>
        get() = visibleBounds

    /** Same as [visibleBounds]: the area the live map loads its vehicles for. */
    val boundingBox: LiveData<GeoRect>
        get() = visibleBounds

    /** Same as [geoEvent]: touches on the map. */
    val mapEvent: LiveData<Event<GeoEvent>>
        get() = geoEvent

    /** Same as [geoEvent]. */
    val mapClickedEvent: LiveData<Event<GeoEvent>>
        get() = geoEvent

    // ---- selection, other names ----------------------------------------------------------------

    /** How the selected location is drawn; null without selection. */
    val selection: LiveData<LocationParams?>
        get() = selectedLocationParams

    /** Shows and selects the location, moving the camera to it when [zoom] is set. */
    fun showLocation(location: Location?, zoom: Boolean) {
        select(location, zoom)
    }

    fun clearSelection() {
        select(null)
    }

    /** The events shown on the map (events screen); gives the events of a location to its flyout. */
    var eventProvider: EventOverlay? = null

    fun getEventOverlay(): EventOverlay? = eventProvider

    /** The event picked in the event list, or null. */
    val currentStation = MutableLiveData<EventDetailsData?>()

    /** Selects the event's location on the map and moves the camera to it. */
    fun selectEvent(event: EventDetailsData) {
        currentStation.value = event
        select(event.location, zoom = true)
    }

    /** The selected journey (a vehicle of the live map), or null. */
    val selectedJourney = MutableLiveData<MatchingJourney?>()

    /** The handle data of the selected journey, or null. */
    val selectedJourneyId = MutableLiveData<String?>()

    /** The journey the camera follows, or null. */
    val trackedJourney = MutableLiveData<MatchingJourney?>()

    fun setSelectedJourney(journey: MatchingJourney?) {
        LiveDataUtils.postToUiThreadNow(selectedJourney, journey)
        LiveDataUtils.postToUiThreadNow(selectedJourneyId, journey?.handle?.data)
    }

    // ---- screen state ----------------------------------------------------------------------------

    /** Whether the crosshair in the map's center is shown. */
    val showCrosshair = MutableLiveData(false)

    /** The flyout shown when no other one is (e.g. the request header of the map planner). */
    var defaultFlyout: FlyoutViewConfig? = null

    /** The flyout shown now, or null. */
    val currentFlyout = MutableLiveData<FlyoutViewConfig?>()

    /** Shows [provider] in the map's flyout. */
    fun showFlyout(provider: FlyoutProvider) {
        LiveDataUtils.postToUiThreadNow(currentFlyout, FlyoutViewConfig(provider))
    }

    fun currentFlyoutProvider(): FlyoutProvider? = currentFlyout.value?.flyoutViewProvider

    /** Whether the map planner can be opened: once the map configuration is loaded. */
    val plannerAvailable: LiveData<Boolean> = mapConfiguration.map { true }

    /** The location picked on the map, with how it was picked; the same as the selection. */
    val pickedLocation: LiveData<LocationParams?>
        get() = selectedLocationParams

    /** Whether the map of a screen may grow over the screen (e.g. the departure request). */
    val expandingMapEnabled = MutableLiveData(false)

    fun setExpandingMapEnabled(enabled: Boolean) {
        LiveDataUtils.postToUiThreadNow(expandingMapEnabled, enabled)
    }

    /** Whether such a map is grown now; [expandedEvent] tells each change. */
    val mapExpanded = MutableLiveData(false)
    val expandedEvent = MutableLiveData<Event<Boolean>>()

    fun setMapExpanded(expanded: Boolean) {
        LiveDataUtils.postToUiThreadNow(mapExpanded, expanded)
        LiveDataUtils.emit(expandedEvent, expanded)
    }

    /** Whether the flyout is shown. */
    val flyoutVisible = MutableLiveData(false)

    /** Whether the live map shows only the departures of the selected station. */
    val stationFilterEnabled = MutableLiveData<Boolean?>(false)

    fun setStationFilterEnabled(enabled: Boolean) {
        LiveDataUtils.postToUiThreadNow(stationFilterEnabled, enabled)
    }

    /** Same as [stationFilterEnabled], for the station filter switch. */
    val stationFilterSetting: MutableLiveData<Boolean?>
        get() = stationFilterEnabled

    /** Same as [stationFilterEnabled], for the station filter button. */
    val stationFilterButtonSelected: LiveData<Boolean?>
        get() = stationFilterEnabled

    /** Same as [stationFilterEnabled]: the live map shows the vehicles of one station. */
    val stationLiveMapActive: LiveData<Boolean?>
        get() = stationFilterEnabled

    /** The station the live map filter is set to; null for the selected location. */
    val stationFilterLocation = MutableLiveData<Location?>()

    /** Whether the live map hides the journeys that are not selected. */
    val hideUnselectedJourneys = MutableLiveData(false)

    /** Same as [selectedJourneyId]. */
    val journeySelection: MutableLiveData<String?>
        get() = selectedJourneyId

    /** Whether the screen stays when its map is left (tablet layouts). */
    var shouldStay = false

    /** Whether the map fills its screen; false shows it collapsed. */
    val expanded = MutableLiveData(true)

    /** Whether the user may expand and collapse the map. */
    val expandable = MutableLiveData(true)

    /** True for a map embedded in another view, without its own controls. */
    val embedded = MutableLiveData(false)

    /** The map's text for accessibility services, or null for the default. */
    val mapContentDescription = MutableLiveData<CharSequence?>()

    /** Whether the list of the map's locations is shown. */
    val locationListVisible = MutableLiveData(false)

    /** Whether the live map (moving vehicles) is on. */
    val liveMapEnabled = MutableLiveData<Boolean?>()

    /** Whether walk circles around the selected location are on. */
    val walkCirclesEnabled = MutableLiveData<Boolean?>()

    fun setExpanded(expanded: Boolean) = LiveDataUtils.postToUiThreadNow(this.expanded, expanded)

    fun setExpandable(expandable: Boolean) = LiveDataUtils.postToUiThreadNow(this.expandable, expandable)

    fun setEmbedded(embedded: Boolean) = LiveDataUtils.postToUiThreadNow(this.embedded, embedded)

    fun setMapContentDescription(description: CharSequence?) = LiveDataUtils.postToUiThreadNow(mapContentDescription, description)

    fun setLocationListVisible(visible: Boolean) = LiveDataUtils.postToUiThreadNow(locationListVisible, visible)

    fun setLiveMapEnabled(enabled: Boolean) {
        LiveDataUtils.postToUiThreadNow(liveMapEnabled, enabled)
        productFilter.value?.let { LiveDataUtils.postToUiThreadNow(productFilter, it.copy(enabled = enabled)) }
    }

    fun setWalkCirclesEnabled(enabled: Boolean) {
        LiveDataUtils.postToUiThreadNow(walkCirclesEnabled, enabled)
        mobilityMapState.value?.let { LiveDataUtils.postToUiThreadNow(mobilityMapState, it.copy(walkCirclesEnabled = enabled)) }
    }

    /** Same as [postMessage]. */
    fun showMessage(@StringRes messageId: Int) = postMessage(messageId)

    /** Texts that accessibility services read out, without showing them. */
    val accessibilityAnnouncement = MutableLiveData<Event<CharSequence>>()

    fun announceForAccessibility(@StringRes messageId: Int) {
        accessibilityAnnouncement.postEvent(getApplication<Application>().getText(messageId))
    }

    // ---- mobility map settings -------------------------------------------------------------------

    /**
     * The mobility map's layer groups, the walk circle switch and the map mode as the user set
     * them; taken from the configuration when it is loaded.
     */
    val mobilityMapState: MutableLiveData<MobilityMapState?> = MediatorLiveData<MobilityMapState?>().also { result ->
        result.addSource(mapConfiguration) { configuration ->
            if (result.value == null && configuration.mapModes.isNotEmpty()) {
                result.value = MobilityMapState(
                    featureGroups = configuration.mobilityMapConfiguration?.quickSelectionGroup ?: emptyList(),
                    walkCirclesEnabled = walkCirclesEnabled.value ?: false,
                    currentMode = configuration.mapModes.first()
                )
            }
        }
    }

    /** Same as [mobilityMapState]: the layer settings. */
    val layerSettings: LiveData<MobilityMapState?>
        get() = mobilityMapState

    /** Same as [mobilityMapState]. */
    val modelData: LiveData<MobilityMapState?>
        get() = mobilityMapState

    /** Same as [mobilityMapState]: what the mobility map loads its locations for. */
    val centerState: LiveData<MobilityMapState?>
        get() = mobilityMapState

    /**
     * Switches the quick selection item (found by its layer or settings reference) on or off in
     * [mobilityMapState].
     */
    fun updateQuickSelection(item: QuickSelectionItem?, enabled: Boolean) {
        val state = mobilityMapState.value ?: return
        if (item == null) {
            return
        }
        val groups = state.featureGroups.map { group ->
            group.copy(quickSelectionItem = group.quickSelectionItem.map {
                if (it.layerRef?.id == item.layerRef?.id && it.settingsRef?.id == item.settingsRef?.id) it.copy(isEnabled = enabled) else it
            })
        }
        LiveDataUtils.postToUiThreadNow(mobilityMapState, state.copy(featureGroups = groups))
    }

    /** Switches the live map product (found by its id) on or off in [productFilter]. */
    fun updateProductSelection(product: LiveMapProduct?, enabled: Boolean) {
        val state = productFilter.value ?: return
        if (product == null) {
            return
        }
        val products = state.products.map { if (it.id == product.id) it.setEnabled(enabled) else it }
        LiveDataUtils.postToUiThreadNow(productFilter, state.copy(products = products))
    }

    /** Same as [updateQuickSelection]. */
    fun setQuickSelectionItemEnabled(item: QuickSelectionItem?, enabled: Boolean) = updateQuickSelection(item, enabled)

    /** Same as [updateProductSelection]. */
    fun setProductEnabled(product: LiveMapProduct?, enabled: Boolean) = updateProductSelection(product, enabled)

    // ---- layers of the map server and geometries ------------------------------------------------

    /** The map server's overlay layers that screens attached (see [talnolor.HaitiLayerOverlay]). */
    val haitiLayers: MutableList<HaitiLayer> = CopyOnWriteArrayList()

    /** The overlay layers to show, published by [updateHaitiLayers]. */
    val overlayLayers = MutableLiveData<List<HaitiLayer>>(emptyList())

    /** Publishes the current [haitiLayers] to the map. */
    fun updateHaitiLayers() {
        LiveDataUtils.postToUiThreadNow(overlayLayers, haitiLayers.toList())
    }

    /** The visible area of the map, each time it changes. */
    val visibleRects: Flow<GeoRect>
        get() = visibleBounds.asFlow()

    /** Geometries (such as service areas) shown on the map. */
    val features = MutableLiveData<List<MapGeometry>>(emptyList())

    fun setFeatures(features: List<MapGeometry>) {
        LiveDataUtils.postToUiThreadNow(this.features, features)
    }

    // ---- map screen ----------------------------------------------------------------------------

    /** The user closed the flyout: the selection ends and the default flyout (if any) comes back. */
    fun onFlyoutClosed() {
        select(null)
        LiveDataUtils.postToUiThreadNow(currentFlyout, defaultFlyout)
    }

    /** The geometries shown on the map, each time they change. */
    val geometryFlow: Flow<List<MapGeometry>>
        get() = features.asFlow()

    /** Geometries drawn highlighted above the others. */
    val highlightGeometries = MutableStateFlow<List<MapGeometry>>(emptyList())

    val highlightGeometryFlow: Flow<List<MapGeometry>>
        get() = highlightGeometries

    /** Whether the map shows the marker of the current position: where the map offers the position. */
    val locationMarkerVisible: LiveData<Boolean> = mapConfiguration.map { it.isCurrentPositionEnabled }

    /** Closes the flyout. */
    val closeEvent = MutableLiveData<Event<Unit>>()

    /** Opens the details of a journey picked on the map. */
    val journeySelectedEvent = MutableLiveData<Event<Journey>>()

    fun showJourneyDetails(journey: Journey) {
        LiveDataUtils.emit(journeySelectedEvent, journey)
    }

    /** Hints for the notification area of the map screen. */
    val hintEvent = MutableLiveData<Event<MapHintMessage>>()

    fun showHint(@StringRes textId: Int, type: TalnolorDataTypes.MapHintType) {
        LiveDataUtils.emit(hintEvent, MapHintMessage(type, getApplication<Application>().getString(textId)))
    }

    /** Shows [textId] as a background task hint in the map's notification area and runs [task] off the UI thread. */
    fun runWithNotification(@StringRes textId: Int, task: Runnable) {
        showHint(textId, TalnolorDataTypes.MapHintType.BACKGROUND_TASK)
        viewModelScope.launch(Dispatchers.IO) { task.run() }
    }

    /** Spoken description of the map while it is shown as a preview. */
    val previewModeDescription = MutableLiveData<String>()

    /** The floors of the building shown on the map, null outside buildings. */
    val floorData = MutableLiveData<List<String>?>()

    /** The floor picked in the floor chooser, or null. */
    val selectedFloor = MutableLiveData<String?>()

    /** Texts of map events for the debug view. */
    val debugEvents = MutableLiveData<Event<String>>()

    /** The tag of this map in debug texts. */
    val debugTag: String
        get() = "map-$key"

    /** True once the map component has loaded its map. */
    val mapReady = MutableLiveData(false)

    /** True while the map component is resumed. */
    val mapComponentResumed = MutableLiveData(false)

    suspend fun onMapReady() {
        withContext(Dispatchers.Main) { mapReady.value = true }
    }

    fun onMapComponentResume() {
        LiveDataUtils.postToUiThreadNow(mapComponentResumed, true)
    }

    fun onMapComponentPause() {
        LiveDataUtils.postToUiThreadNow(mapComponentResumed, false)
    }

    // ---- buttons -------------------------------------------------------------------------------

    val showListEvent = MutableLiveData<Event<Unit>>()
    val showOptionsEvent = MutableLiveData<Event<Unit>>()
    val mapModeSettings = MutableLiveData<Event<Unit>>()

    /** Whether the map shows its own button for the side drawer; off unless a screen turns it on. */
    val sideDrawerButtonVisible = MutableLiveData(false)
    val showSideDrawerEvent = MutableLiveData<Event<Unit>>()
    val plannerRequestEvent = MutableLiveData<Event<Any?>>()
    val bookTaxiEvent = MutableLiveData<Event<Unit>>()
    val qrCodeEvent = MutableLiveData<Event<Unit>>()

    /**
     * A screen that takes over the locations picked in the map's location search sends its
     * receiver here; the map content registers it with its search.
     */
    val mapContentEvent = MutableLiveData<Event<LocationSearchFlow.LocationCallback>>()

    /** Switches the live map on or off. */
    val selectLiveMap: () -> Unit = { setLiveMapEnabled(liveMapEnabled.value != true) }
    val selectSideDrawer: () -> Unit = { LiveDataUtils.emit(showSideDrawerEvent, Unit) }
    val selectTripSearch: () -> Unit = { LiveDataUtils.emit(plannerRequestEvent, Unit) }
    val selectTaxi: () -> Unit = { LiveDataUtils.emit(bookTaxiEvent, Unit) }
    val selectQr: () -> Unit = { LiveDataUtils.emit(qrCodeEvent, Unit) }
    /** Brings the map back to its start view. */
    val selectReposition: () -> Unit = { resetView() }
    val selectList: () -> Unit = { LiveDataUtils.emit(showListEvent, Unit) }
    val selectSettings: () -> Unit = { LiveDataUtils.emit(showOptionsEvent, Unit) }
    val selectMapMode: () -> Unit = { LiveDataUtils.emit(mapModeSettings, Unit) }
    val selectCurrentPosition: () -> Unit = {
        zoomTo(ZoomPositionBuilder().setZoomCurrentPosition(true).setIsAnimated(true))
    }
    val selectBoundingBox: () -> Unit = {
        mapConfiguration.value?.boundingBox?.let { box ->
            zoomTo(
                ZoomPositionBuilder().setBoundsValue(
                    GeoPoint(box.minLatitude, box.minLongitude),
                    GeoPoint(box.maxLatitude, box.maxLongitude)
                ).setIsAnimated(true)
            )
        }
    }

    // ---- map screen: requests of the view model and the map's controls to the screen --------------

    /** True while the camera runs a move the user may not interrupt (e.g. following a vehicle). */
    val mapAnimation = MutableLiveData(false)

    /** The map's view changed its size or place (e.g. it was expanded): the screen lays it out again. */
    val viewChangeEvent = MutableLiveData<Event<Unit>>()

    /** Moves the camera's center to the point. */
    val centerEvent = MutableLiveData<Event<GeoPoint>>()

    /** Expands the flyout to show all of its content. */
    val showInfoEvent = MutableLiveData<Event<Unit>>()

    /** Opens the live map's filter (products, train numbers, positions). */
    val showFilterEvent = MutableLiveData<Event<Unit>>()

    /** Shows or hides the legend of the map. */
    val showLegendEvent = MutableLiveData<Event<Unit>>()

    /** Asks the screen for the location permission (the current position button without it). */
    val permissionRequest = MutableLiveData<Event<Unit>>()

    /** The screen's state that outlives its view (see [de.talnolor.map.screen.MapScreen.screenState]). */
    val retainedState = MutableLiveData<Bundle?>()

    /** Tile layers shown over the map. */
    val mapLayers = MutableLiveData<Set<TileUrlProvider>>(emptySet())

    /** The markers are drawn anew (e.g. after their styles changed). */
    val markerUpdates = MutableLiveData<Event<Unit>>()

    /** The vehicles of the live map in the visible area, by the handle data of their journeys. */
    val liveJourneys = MutableLiveData<Map<String, MatchingJourney>>(emptyMap())

    /** The vehicle of the live map whose flyout is shown, or null. */
    val selectedNearbyJourney = MutableLiveData<NearbyJourneyParams?>()

    /** The walk shown by the walk directions flyout (its map data), or null. */
    val quickWalkData = MutableLiveData<MapData?>()

    /** Where the walk shown by the walk directions flyout leads, or null. */
    val quickWalkTarget = MutableLiveData<Location?>()

    /** The product filter level (bit mask of product classes, 0 = all) last applied to the quick selection. */
    var productFilterLevel: Int = 0

    /** The traffic situation mode picked in the map settings (index of the traffic control's modes), null for none. */
    val trafficMode = MutableLiveData<Int?>()

    /** Sets the traffic situation mode ([trafficMode]). */
    fun setSelectedIndex(index: Int) {
        LiveDataUtils.postToUiThreadNow(trafficMode, index)
    }

    /** The section of a connection the map shows in focus (a walk gets the walk directions flyout), or null. */
    val connectionFocus = MutableLiveData<ConnectionFocusState?>()

    /** Shows [section] of [connection] in focus on the map. */
    fun showSection(connection: Connection, section: ConnectionSection, showDelays: Boolean, showPlatform: Boolean, showOnMap: Boolean) {
        LiveDataUtils.postToUiThreadNow(connectionFocus, ConnectionFocusState(connection, section, showDelays, showPlatform, showOnMap))
    }

    /**
     * Whether a tapped point of the map is shown as a location (the target picker); a screen that
     * uses taps otherwise switches it off.
     */
    val targetPickerEnabled = MutableLiveData(true)

    /** Runs on the map screen what needs the screen; set by the screen while it shows this map. */
    var actionHandler: ActionHandler? = null

    /** Same as [mobilityMapState]. */
    val mapState: LiveData<MobilityMapState?>
        get() = mobilityMapState

    /** The quick selection group picked in the mobility map's shortcuts; -1 for none. */
    val selectedGroupIndex = MutableLiveData(-1)

    fun selectGroup(index: Int) {
        LiveDataUtils.postToUiThreadNow(selectedGroupIndex, index)
    }

    // ---- first zoom ------------------------------------------------------------------------------

    /** A zoom asked for (e.g. by a selection) before the map was set up; null for none. */
    fun pendingZoom(): ZoomPositionBuilder? = zoomEvent.value?.peekContent()

    /** Set when [zoomToDefault] was asked for before the configuration was loaded. */
    var hasPendingDefaultZoom = false

    /** Whether the map still makes its first zoom to the current position, as its arguments ask. */
    val initialZoomPending: Boolean
        get() = zoomInitiallyOnCurrentPosition

    /** Moves the camera to the configuration's area; waits for the configuration when it is not loaded. */
    fun zoomToDefault() {
        if (mapConfiguration.value == null) {
            hasPendingDefaultZoom = true
            return
        }
        hasPendingDefaultZoom = false
        selectBoundingBox()
    }

    /** Gives the zoom the padding kept around bounds ([boundsPadding]). */
    fun applyZoomSettings(builder: ZoomPositionBuilder): ZoomPositionBuilder =
        builder.setPadding(boundsPadding.value)

    // ---- nearby search ---------------------------------------------------------------------------

    /**
     * The search for locations in the visible area, run each time the camera stops; null for none
     * (the map shows only what is added to it): the stops of the products of the mobility map's
     * enabled layers, kept in line with [mobilityMapState].
     */
    val locationSearchParams = MutableLiveData<LocationRequestParams?>()

    private val layerSearchObserver = Observer<MobilityMapState?> { state ->
        val productMask = state?.featureGroups.orEmpty()
            .flatMap { group -> group.quickSelectionItem.filter { group.isItemEnabled(it) } }
            .fold(0) { mask, item -> mask or (item.layerRef?.productMask ?: 0) }
        locationSearchParams.value = if (productMask == 0) null else LocationRequestParams().apply {
            flags = 4
            accessibilityFlags = productMask
        }
    }

    /** The map data of the locations the last nearby search found. */
    val nearbyLocations = MutableLiveData<List<MapData>>(emptyList())

    private var nearbySearch: Job? = null

    fun cancelNearbySearch() {
        nearbySearch?.cancel()
        nearbySearch = null
    }

    /** Searches the locations in the rectangle of [positions] (two corners) and shows them. */
    suspend fun loadNearbyLocations(params: LocationRequestParams, event: CameraEvent, positions: List<GeoPoint>) {
        if (positions.size < 2) {
            return
        }
        nearbySearch = coroutineContext[Job]
        val request = LocationRequestParams(params).apply {
            startPoint = positions[0]
            endPoint = positions[1]
            useBounds = true
            zoom = event.zoom?.toInt() ?: zoom
        }
        val result = HciLocationRepository(getApplication()).search(request)
        if (result is Result.Success) {
            nearbyLocations.postValue(result.data.map { MapData.fromLocation(it, LocationParamsType.NORMAL) })
        }
    }

    init {
        mobilityMapState.observeForever(layerSearchObserver)
        // Later on the main thread, as the screens' tryLoadConfig: each configuration built clears
        // and refills the shared common modes and layers it is read with.
        viewModelScope.launch(Dispatchers.Main) {
            try {
                val configuration = loadMapConfiguration()
                mapConfiguration.value = configuration
            } catch (e: MapConfigException) {
                // the map stays without configuration, its screen shows nothing
                Log.w("MapViewModel", "no map configuration for key $key", e)
            }
        }
    }

    override fun onCleared() {
        mobilityMapState.removeObserver(layerSearchObserver)
    }

    /** Takes the screen's arguments (see [create]). */
    fun applyArguments(args: Bundle) {
        simpleFlyoutButtonMask = args.getInt(ARG_SIMPLE_FLYOUT_BUTTON_MASK, simpleFlyoutButtonMask)
        zoomInitiallyOnCurrentPosition = args.getBoolean(ARG_ZOOM_INITIALLY_ON_CURRENT_POSITION, zoomInitiallyOnCurrentPosition)
        detailedFlyout = args.getBoolean(ARG_DETAILED_FLYOUT, detailedFlyout)
    }

    private class Factory(private val application: Application, private val key: String) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = MapViewModel(application, key) as T
    }


    /**
     * Receives a location picked on the map (e.g. as start or destination of a search): picked
     * far from the current position or near it.
     */
    interface LocationCallback {
        fun selectFar(location: Location)

        fun selectNear(location: Location)

        /** A location picked without telling how: taken as a near pick. */
        fun handleLocation(location: Location) = selectNear(location)
    }

    /** Told of the locations the user picks on the map (the map planner sets it). */
    var locationClickListener: LocationCallback? = null

    /** Where a picked location goes; [defaultLocationReceiver] when none is set. */
    var locationReceiver: LocationCallback? = null
    var defaultLocationReceiver: LocationCallback? = null

    companion object {
        const val ARG_CONFIG_NAME = "de.talnolor.map.ARG_CONFIG_NAME"
        const val ARG_VIEWMODEL_SCOPE = "de.talnolor.map.ARG_VIEWMODEL_SCOPE"
        const val ARG_SIMPLE_FLYOUT_BUTTON_MASK = "de.talnolor.map.ARG_SIMPLE_FLYOUT_BUTTON_MASK"
        const val ARG_ZOOM_INITIALLY_ON_CURRENT_POSITION = "de.talnolor.map.ARG_ZOOM_INITIALLY_ON_CURRENT_POSITION"
        const val ARG_DETAILED_FLYOUT = "de.talnolor.map.ARG_DETAILED_FLYOUT"

        /**
         * The view model for the map arguments, shared by everything in the activity using the
         * same map configuration and view model scope (the map screen, its layer settings dialog,
         * a link that prepares the map before it is shown).
         */
        @JvmStatic
        fun create(activity: FragmentActivity, owner: Fragment?, args: Bundle): MapViewModel {
            val key = args.getString(ARG_CONFIG_NAME) ?: "default"
            val scope = args.getString(ARG_VIEWMODEL_SCOPE)
            val model = ViewModelProvider(activity, Factory(activity.application, key))
                .get("$key:${scope ?: ""}", MapViewModel::class.java)
            model.applyArguments(args)
            return model
        }

        /** The view model of a map screen, from the screen's arguments unless others are given. */
        @JvmStatic
        @JvmOverloads
        fun forScreen(activity: FragmentActivity, screen: Fragment, args: Bundle = screen.arguments ?: Bundle()): MapViewModel =
            create(activity, screen, args)
    }
}

/** The item of the mobility map's shortcut group (the first group shown as a shortcut), or null. */
fun MobilityMapState.selectedItem(): QuickSelectionItem? =
    featureGroups.firstOrNull { it.shortcut }?.quickSelectionItem?.firstOrNull()
