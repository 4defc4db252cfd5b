package de.talnolor.map.viewmodel

import android.app.Application
import android.os.Bundle
import android.util.Log
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import de.talnolor.data.GeoPoint
import de.talnolor.data.GeoRect
import de.talnolor.data.Location
import de.talnolor.maps.LocationParams
import de.talnolor.maps.LocationParamsType
import de.talnolor.maps.component.BearingUpdateMode
import de.talnolor.maps.component.ZoomPositionBuilder
import de.talnolor.maps.data.MapConfiguration
import de.talnolor.maps.data.MapData
import de.talnolor.maps.events.CameraEvent
import de.talnolor.maps.events.GeoEvent
import de.talnolor.utils.livedata.Event
import de.talnolor.utils.livedata.multiMapLiveData
import de.talnolor.utils.livedata.postEvent
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import talnolor.CameraMode
import talnolor.DeferredMapData
import talnolor.LiveDataUtils
import talnolor.LiveMapState
import talnolor.MapConfigException
import talnolor.MapDataHolder
import talnolor.MapDataRequest
import talnolor.MapDataStyling
import androidx.lifecycle.MediatorLiveData
import talnolor.PositionMarker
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
     */
    @JvmOverloads
    fun select(
        location: Location?,
        zoom: Boolean = false,
        forceZoom: Boolean = zoom,
        locationParams: LocationParams? = null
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
            zoomTo(ZoomPositionBuilder().setBoundsValue(point).setIsAnimated(true))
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

    /** Map data being built, by the key it is built for. */
    val pendingMapData = HashMap<Any, DeferredMapData<MapData>>()

    /** Builds the map data for the request; null when the key's kind is not shown on maps. */
    open suspend fun createMapData(request: MapDataRequest): MapData? {
        val key = request.key
        return when (key) {
            is MapData -> key
            is Location -> MapData.fromLocation(key, request.styling.locationParamsType)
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

    /** Removes what was added for the key. */
    fun removeFromMap(key: Any?) {
        pendingMapData.remove(key)?.cancel()
        mapDataFlow.value = mapDataFlow.value.filterTo(LinkedHashSet()) { it.key.key != key }
    }

    // ---- buttons -------------------------------------------------------------------------------

    val showListEvent = MutableLiveData<Event<Unit>>()
    val showOptionsEvent = MutableLiveData<Event<Unit>>()
    val mapModeSettings = MutableLiveData<Event<Unit>>()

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

    init {
        viewModelScope.launch {
            try {
                val configuration = withContext(Dispatchers.IO) { loadMapConfiguration() }
                mapConfiguration.value = configuration
            } catch (e: MapConfigException) {
                // the map stays without configuration, its screen shows nothing
                Log.w("MapViewModel", "no map configuration for key $key", e)
            }
        }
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

    companion object {
        const val ARG_CONFIG_NAME = "de.talnolor.map.ARG_CONFIG_NAME"
        const val ARG_VIEWMODEL_SCOPE = "de.talnolor.map.ARG_VIEWMODEL_SCOPE"
        const val ARG_SIMPLE_FLYOUT_BUTTON_MASK = "de.talnolor.map.ARG_SIMPLE_FLYOUT_BUTTON_MASK"
        const val ARG_ZOOM_INITIALLY_ON_CURRENT_POSITION = "de.talnolor.map.ARG_ZOOM_INITIALLY_ON_CURRENT_POSITION"
        const val ARG_DETAILED_FLYOUT = "de.talnolor.map.ARG_DETAILED_FLYOUT"

        /**
         * The view model for the map arguments: with a view model scope it is shared by everything
         * in the activity using that scope, without one it belongs to [owner].
         */
        @JvmStatic
        fun create(activity: FragmentActivity, owner: Fragment?, args: Bundle): MapViewModel {
            val key = args.getString(ARG_CONFIG_NAME) ?: "default"
            val scope = args.getString(ARG_VIEWMODEL_SCOPE)
            val storeOwner: ViewModelStoreOwner = if (scope == null && owner != null) owner else activity
            val model = ViewModelProvider(storeOwner, Factory(activity.application, key))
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
