/*
 * Shows a configurable map as a fragment screen, linking a MapViewModel to a MapComponent, a
 * flyout and the views laid over the map. On first creation it observes the view model's map
 * configuration. onMapConfigurationLoaded, given a loaded configuration, registers the marker and
 * geometry sources, attaches the flyout and runs applyConfiguration and then setupObservers.
 * setupObservers puts the map fragment in place and routes the view model's LiveData and events to
 * screen actions. When the map reports ready, MapEventListener.onMapReady calls attachMapData so
 * the sources start feeding the map, and map callbacks flow back through MapEventListener into the
 * view model. The instance is retained, so onCreateView reuses the inflated view and repeats the
 * observer setup for each new view lifecycle.
 */
package de.talnolor.map.screen

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Point
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.asLiveData
import androidx.lifecycle.coroutineScope
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import de.talnolor.android.map.R
import de.talnolor.app.MainConfig
import de.talnolor.app.menu.navigationactions.MobilityMap
import de.talnolor.app.screennavigation.ScreenNavigation
import de.talnolor.data.GeoPoint
import de.talnolor.data.GeoRect
import de.talnolor.data.TalnolorDataTypes
import de.talnolor.data.Location
import de.talnolor.data.MapGeometry
import de.talnolor.location.LocationScreen
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.maps.LocationParams
import de.talnolor.maps.LocationParamsType
import de.talnolor.maps.NearbyJourneyParams
import de.talnolor.maps.component.MapComponent
import de.talnolor.maps.component.ZoomPositionBuilder
import de.talnolor.maps.data.MapConfiguration
import de.talnolor.maps.data.MapData
import de.talnolor.maps.events.CameraEvent
import de.talnolor.maps.events.GeoEvent
import de.talnolor.maps.events.JourneyGeoEvent
import de.talnolor.maps.events.LocationGeoEvent
import de.talnolor.maps.events.MapClickEvent
import de.talnolor.maps.floorchooser.FloorChooserView
import de.talnolor.maps.flyout.Flyout
import de.talnolor.maps.flyout.FlyoutProvider
import de.talnolor.maps.listener.MapEventCallback
import de.talnolor.maps.marker.MapMarker
import de.talnolor.maps.view.BasicMapContent
import de.talnolor.maps.view.DefaultMapContent
import de.talnolor.maps.view.MobilityMapShortcutView
import de.talnolor.tracking.Webbug
import de.talnolor.utils.AppUtils
import de.talnolor.utils.GeoUtils
import de.talnolor.utils.InternetStateMonitor
import de.talnolor.utils.StringUtils
import de.talnolor.utils.ViewUtils
import de.talnolor.utils.livedata.observeContent
import de.talnolor.utils.livedata.observeEvent
import talnolor.ActionFunction
import talnolor.ActionHandler
import talnolor.FavoriteLocationsProvider
import talnolor.LiveJourneyAnimationSync
import talnolor.LiveListSource
import talnolor.LocationsProvider
import talnolor.MapController
import talnolor.MapDataFlow
import talnolor.MapDataRemover
import talnolor.MapDataSetHandler
import talnolor.MapGeometryAdder
import talnolor.NavigationAction
import talnolor.RemoveGeometriesHandler
import talnolor.ServerInfoState
import talnolor.StyledMapDataProvider
import talnolor.TakeMeThereProvider
import talnolor.AnimateLiveJourneysTask
import talnolor.ClusterFlyoutProvider
import talnolor.DebugEventTextObserver
import talnolor.FlyoutPlugin
import talnolor.FlyoutViewConfig
import talnolor.GeometryFlyout
import talnolor.JourneyMapController
import talnolor.TalnolorScreen
import talnolor.LayerTileUrlProvider
import talnolor.LiveDataUtils
import talnolor.LiveMapController
import talnolor.LocationFlyout
import talnolor.DetailedLocationFlyout
import talnolor.LocationFlyoutContext
import talnolor.LocationInfoPlugin
import talnolor.LocationPermissionListener
import talnolor.MapAccessibilityDelegate
import talnolor.MapDataProvider
import talnolor.MapFlyoutListener
import talnolor.MapHintManager
import talnolor.MapHintMessage
import talnolor.MapLocationManager
import talnolor.MapComponentFactory
import talnolor.MapScreenObserver
import talnolor.MapScreenObserver2
import talnolor.MapScreenObserver3
import talnolor.MapScreenObserver4
import talnolor.MapScreenObserver5
import talnolor.MapScreenFloorListener
import talnolor.LiveMapState
import talnolor.ScreenFunction
import talnolor.ViewTagUpdater
import talnolor.isPrefEnabled
import java.lang.ref.WeakReference
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

open class MapScreen : TalnolorScreen() {
    /**
     * The styled provider last attached by attachMapData; kept so the next attach can release it
     * first.
     */
    var dataProvider: MapDataProvider? = null
    /**
     * The coroutine of the latest fetchPoint call; every fetchPoint cancels it before starting
     * another.
     */
    var fetchPointJob: Job? = null
    /**
     * Set by MapEventListener.onMapLongClicked before it calls fetchPoint; while it is set and
     * fetchPointJob still runs, a tap that asks for zoomToPoint returns early.
     */
    var longClickPending = false
    /**
     * Kept so onDestroyView can remove the listener that setupObservers added to the floor
     * chooser.
     */
    var floorListener: FloorChooserView.OnFloorSelectedListener? = null
    /**
     * Lower limit for the bottom padding in setContentPadding; with 0, any non-negative bottom
     * value passes unchanged.
     */
    var minBottomPadding = 0
    /**
     * The listener registered by the latest setupObservers; it is swapped on each setup and
     * removed in onDestroy.
     */
    var permissionListener: LocationPermissionListener? = null
    /**
     * Inflated once in onCreateView and reused while the instance is retained; isInitialized tells
     * a first creation from a reuse.
     */
    lateinit var viewScreen: ViewGroup
    /**
     * The area hintManager shows its hints in, from onResume until onPause.
     */
    lateinit var notificationView: ViewGroup
    /**
     * Stays null when the layout has no flyout view; onFlyoutProvided and updateFlyoutWidth then
     * do nothing.
     */
    var flyout: Flyout? = null
    /**
     * Set by attachFlyout; setupObservers hands it the view model's current flyout provider.
     */
    var flyoutListener: MapFlyoutListener? = null
    /**
     * Must be set before geometryController or onFlyoutProvided is first used; onCreateView checks
     * isInitialized to decide whether setupObservers can run at once.
     */
    lateinit var configuration: MapConfiguration
    lateinit var locationManager: MapLocationManager
    /**
     * onCreate reads its isInitialized state to detect the first creation; the lazy controllers
     * below read it on first access, so they must not be touched before it is set.
     */
    lateinit var mapComponent: MapComponent
    /** The screen's state the view model keeps while the screen is recreated. */
    var screenState: Bundle? = null
    lateinit var takeMeThereProvider: TakeMeThereProvider
    lateinit var favoriteLocationsProvider: FavoriteLocationsProvider
    lateinit var mapController: MapController

    /** What the map shows besides the view model's own map data (take-me-there items, favorites...). */
    val locationProviders = ArrayList<LocationsProvider<out Any, MapData>>()

    /** The tile layers of the view model's overlay layers, by layer id. */
    val overlayLayerProviders = HashMap<String, LayerTileUrlProvider>()
    var mapAccessibilityDelegate: MapAccessibilityDelegate? = null

    /** The view that holds the map fragment. */
    val mapContainer: ViewGroup
        get() = viewScreen.findViewById(R.id.frag_map_container)

    /**
     * Reads the key that createArguments always writes; a screen whose arguments lack it throws on
     * first access because of the !! operator.
     */
    val configName: String by lazy {
        arguments?.getString(ARG_CONFIG_NAME)!!
    }

    /**
     * Lazy so that the very same listener instance is added in setupObservers and removed in
     * onDestroyView.
     */
    private val internetListener: InternetStateMonitor.InternetStateListener by lazy {
        val update = ScreenUiLambda(this)
        InternetStateMonitor.InternetStateListener { online -> update(online) }
    }

    val hintManager: MapHintManager by lazy { MapHintManager(requireContext(), viewModel) }

    /**
     * Looked up once in mapContent and cached; the content view must already be built when it is
     * first read.
     */
    val floorChooser by lazy {
        mapContent.findViewById<FloorChooserView>(R.id.view_map_floor_chooser)
    }

    /** Styles and clusters the markers of all location sources and hands them to the map. */
    @Suppress("UNCHECKED_CAST")
    val geometryController: StyledMapDataProvider by lazy {
        // Built on first access, which reads configuration, so configuration must be set by then;
        // the view model's zoomLevel is cast to LiveData of Float for it.
        StyledMapDataProvider(configuration, viewModel.zoomLevel as LiveData<Float>, viewModel.selectedLocationParams,
                ServerInfoState.templateState.filterNotNull())
    }

    /**
     * Filled in onMapConfigurationLoaded and attached in attachMapData; unlike the
     * geometryController sources, their geometries go straight to MapGeometryAdder and
     * RemoveGeometriesHandler without styling.
     */
    val geometrySources = ArrayList<LocationsProvider<MapGeometry, MapGeometry>>()

    /** The map data the view model holds (locations, connections, journeys added to the map). */
    val mapDataGeometrySource: LiveListSource<MapData> by lazy {
        // One source instance for the screen's lifetime, so each re-attach of geometryController
        // by attachMapData works on the same source.
        LiveListSource(MapDataFlow(viewModel.mapDataFlow).asLiveData(), true)
    }

    /**
     * Matched against the request code in onActivityResult; only a result with RESULT_OK and this
     * code selects a scanned location.
     */
    val qrScanRequestCode = 1313

    val viewModel: MapViewModel by lazy { MapViewModel.forScreen(requireActivity(), this) }

    /**
     * Needs mapComponent on first access; mapMarkerController and mapJourneyController share this
     * instance.
     */
    val mapNavigator: JourneyMapController by lazy { JourneyMapController(viewModel, mapComponent) }

    val mapMarkerController: LiveMapController by lazy {
        LiveMapController(requireContext(), viewModel, mapNavigator)
    }

    val mapJourneyController: AnimateLiveJourneysTask by lazy {
        AnimateLiveJourneysTask(requireContext(), mapComponent, mapContent, viewModel, mapNavigator)
    }

    /**
     * Computed once on first access: if the configuration is not loaded yet or has no network
     * layer, the cached value stays null and updateLayers leaves the layer out. Otherwise it
     * starts with only the "network" layer enabled and draws at z-index 500.
     */
    val networkLayer: LayerTileUrlProvider? by lazy {
        var layer: LayerTileUrlProvider? = null
        val networkLayer = viewModel.mapConfiguration.value?.networkLayer
        if (networkLayer != null) {
            layer = LayerTileUrlProvider(requireContext(), networkLayer, ActionFunction(this, 1), ScreenFunction(this, 0))
            layer.updateLayers(HashSet(listOf("network")))
            layer.zIndex = 500f
        }
        layer
    }

    /**
     * Subclasses may supply other content; onCreateView puts it in place of the content stub and
     * gives it the id map_content.
     */
    open val mapContent: BasicMapContent by lazy { DefaultMapContent(requireContext()) }

    /**
     * Added to the map's top padding in setContentPadding, but not to the offsets of the tagged
     * views.
     */
    open val extraTopPadding: Int
        get() = 0

    /**
     * Called anew for each detailed location flyout, so every flyout gets its own plugin
     * instances.
     */
    open fun createMapPlugins(): List<FlyoutPlugin> {
        return listOf(LocationInfoPlugin(requireContext()))
    }

    /**
     * Closes or collapses a flyout that is not the default one. Returns true if it did so.
     */
    open fun closeStaleFlyout(): Boolean {
        val flyout = flyout
        if (flyout != null && flyout.contentProvider != null) {
            val provider = flyout.contentProvider
            // The provider is compared by equality with the default flyout's provider; any other
            // flyout that is not closed counts as handled, so the back interceptor from onCreate
            // consumes the back press.
            if (provider != viewModel.defaultFlyout?.flyoutViewProvider && flyout.state != Flyout.State.CLOSED) {
                // The action is picked by the state's ordinal: ordinal 1 closes, ordinal 3
                // collapses, and any other open state is left as it is while true is still
                // returned.
                when (flyout.state.ordinal) {
                    1 -> flyout.close(false)
                    3 -> flyout.collapse()
                }
                return true
            }
        }
        return false
    }

    /**
     * Handles location, journey and plain click events; any other GeoEvent subclass and null do
     * nothing.
     */
    open fun onGeoEvent(event: GeoEvent?) {
        if (event is LocationGeoEvent) {
            val selectedLocation = locationManager.selectedLocation
            // An identity check, not equality: tapping the very object already selected skips both
            // the new selection and the tracking.
            if (selectedLocation != null && selectedLocation === event.location) {
                return
            }
            viewModel.select(event.location, true, forceZoom = false, locationParams = event.locationParams)
            // Maps the location kind to the tracking type; kinds not listed are tracked as
            // "unknown".
            val typeParameter = when (event.location.type) {
                Location.TYP_STATION -> "station"
                Location.TYP_ADRESSE -> "address"
                Location.TYP_POI -> "poi"
                Location.TYP_COORDINATE -> "coordinate"
                else -> "unknown"
            }
            val typeParam = Webbug.Param("type", typeParameter)
            // POIs are tracked as "poi-" plus the location's icon name and stations as "station-"
            // plus their product mask; every other kind uses the plain type from above.
            when (typeParameter) {
                "poi" -> Webbug.trackEvent(
                    "map-location-selected",
                    Webbug.Param("type", "poi-" + event.location.getIconName())
                )
                "station" -> Webbug.trackEvent(
                    "map-location-selected",
                    Webbug.Param("type", "station-" + event.location.productMask)
                )
                else -> Webbug.trackEvent("map-location-selected", typeParam)
            }
        } else if (event is JourneyGeoEvent) {
            // A touched vehicle is selected and its flyout shown.
            mapJourneyController.selectJourney(event.journey.handle.data)
            mapJourneyController.showFlyout(NearbyJourneyParams(event.journey, 0, null, 0, null, 0, null))
        } else if (event is MapClickEvent) {
            // Long clicks are ignored here; MapEventListener.onMapLongClicked handles them through
            // fetchPoint.
            if (!event.isLong) {
                mapJourneyController.selectJourney(null)
                LiveDataUtils.update(viewModel.isMapDroppedPinMode, false)
                // Only an exact false clears the selection and the flyout; a null value keeps
                // them, as true does.
                if (viewModel.keepSelectionOnMapClick.value == false) {
                    viewModel.select(null)
                    LiveDataUtils.update(viewModel.currentFlyout, null)
                }
            }
        }
    }

    /**
     * Adds two listeners to the flyout: the MapFlyoutListener, kept in flyoutListener for
     * setupObservers, and one that reports closing to the view model. The configuration parameter
     * is not read here.
     */
    open fun attachFlyout(configuration: MapConfiguration, flyout: Flyout) {
        val listener = MapFlyoutListener(viewScreen, viewModel, mapComponent, locationManager)
        flyout.listeners.add(listener)
        this.flyoutListener = listener
        val closeListener = object : Flyout.Listener() {
            override fun onClosed() {
                viewModel.onFlyoutClosed()
            }
        }
        flyout.listeners.add(closeListener)
    }

    /**
     * The order matters: the sources reach geometryController and geometrySources before
     * attachMapData attaches them in onMapReady, attachFlyout sets flyoutListener before
     * setupObservers reads it, and applyConfiguration runs before the observers. Only the
     * locationProviders present at this point are registered.
     */
    open fun onMapConfigurationLoaded(mapConfiguration: MapConfiguration) {
        // The locations found by the nearby search of the visible area
        geometryController.addProvider(LiveListSource(viewModel.nearbyLocations, false))
        geometryController.addProvider(mapDataGeometrySource)
        for (provider in locationProviders) {
            geometryController.addProvider(provider)
        }
        geometrySources.add(LiveListSource(viewModel.geometryFlow.asLiveData(), true))
        geometrySources.add(LiveListSource(viewModel.highlightGeometryFlow.asLiveData(), true))
        val flyoutView = viewScreen.findViewById<Flyout>(R.id.view_map_flyout2)
        if (flyoutView != null) {
            attachFlyout(configuration, flyoutView)
        }
        // Assigned even when null, so a layout without a flyout view leaves the flyout unset.
        flyout = flyoutView
        applyConfiguration(mapConfiguration)
        setupObservers(mapConfiguration)
    }

    /**
     * Fits the screen's views to the loaded configuration, before the observers are set up;
     * screens showing a map of their own kind (e.g. navigation) add their layout here.
     */
    open fun applyConfiguration(mapConfiguration: MapConfiguration) {
    }

    /** The padding in pixels the map keeps free for the views over it (see [MapViewModel.mapPadding]). */
    fun setMapPadding(left: Int, top: Int, right: Int, bottom: Int) {
        viewModel.setMapPadding(left, top, right, bottom)
    }

    open fun setupObservers(mapConfiguration: MapConfiguration) {
        // The map fragment goes into the container by replace, so after onSaveInstanceState
        // removed it, or onCreateView emptied the container, each setup puts exactly one map
        // fragment back.
        val transaction = childFragmentManager.beginTransaction()
        transaction.replace(R.id.frag_map_container, mapComponent.mapFragment)
        transaction.commit()

        val listener = flyoutListener
        if (listener != null) {
            // Held weakly, so the listener does not keep the provider object reachable by itself.
            listener.currentProvider = WeakReference(viewModel.currentFlyoutProvider())
        }

        val mobilityMapShortcutButton =
                viewScreen.findViewById<MobilityMapShortcutView>(R.id.view_map_fastselector)
        if (mobilityMapShortcutButton != null) {
            mobilityMapShortcutButton.setUp(viewModel, viewLifecycleOwner)
        }

        // Each load of the live map brings the vehicle markers up to date.
        viewModel.liveJourneys.observe(viewLifecycleOwner) { journeys ->
            viewLifecycleOwner.lifecycleScope.launch {
                LiveJourneyAnimationSync(mapJourneyController, journeys).animate(this)
            }
        }
        mapMarkerController.setUp(viewLifecycleOwner)

        viewModel.mapModeSettings.observe(viewLifecycleOwner, MapScreenObserver2(this, 6))

        val locationPermissionListener = LocationPermissionListener(context, viewModel)
        // The previous listener is removed before the new one is added, so repeated calls from
        // view recreation do not register it twice.
        permissionListener?.let { removePermissionCheckListener(it) }
        permissionListener = locationPermissionListener
        addPermissionCheckListener(locationPermissionListener)
        // The content is bound again on every setup, because each recreated view has a new
        // lifecycle owner.
        mapContent.bind(viewLifecycleOwner, childFragmentManager, viewModel, provideTalnolorViewNavigation())

        viewModel.mapAnimation.observe(viewLifecycleOwner, MapScreenObserver4(this, 7))
        viewModel.mapStyle.observe(viewLifecycleOwner, MapScreenObserver4(this, 8))
        viewModel.liveMapState.observe(viewLifecycleOwner, MapScreenObserver5(this, 3))
        viewModel.overlayLayers.observe(viewLifecycleOwner, MapScreenObserver4(this, 9))
        viewModel.mapPadding.observe(viewLifecycleOwner, MapScreenObserver4(this, 5))
        viewModel.mapMode.observe(viewLifecycleOwner, MapScreenObserver4(this, 6))

        viewModel.viewChangeEvent.observeEvent(viewLifecycleOwner, observer = Observer { MapScreenObserver3(this, 5).onChanged(it) })
        viewModel.zoomEvent.observeEvent(viewLifecycleOwner, observer = Observer { MapScreenObserver(this, 4).onChanged(it) })

        viewModel.locationMarkerVisible.observe(viewLifecycleOwner, MapScreenObserver4(this, 4))
        viewModel.mapState.observe(viewLifecycleOwner, MapScreenObserver4(this, 10))

        viewModel.refreshEvent.observeEvent(viewLifecycleOwner, observer = Observer { MapScreenObserver3(this, 6).onChanged(it) })
        viewModel.closeEvent.observeEvent(viewLifecycleOwner, observer = Observer { MapScreenObserver3(this, 2).onChanged(it) })
        viewModel.centerEvent.observeEvent(viewLifecycleOwner, observer = Observer { MapScreenObserver(this, 5).onChanged(it) })
        viewModel.resetEvent.observe(viewLifecycleOwner, MapScreenObserver(this, 3))
        viewModel.journeySelectedEvent.observeEvent(viewLifecycleOwner, observer = Observer { MapScreenObserver(this, 1).onChanged(it) })
        viewModel.showInfoEvent.observeEvent(viewLifecycleOwner, observer = Observer { MapScreenObserver(this, 2).onChanged(it) })
        viewModel.showOptionsEvent.observeEvent(viewLifecycleOwner, observer = Observer { MapScreenObserver3(this, 1).onChanged(it) })
        viewModel.geoEvent.observeEvent(viewLifecycleOwner, observer = Observer { MapScreenObserver2(this, 2).onChanged(it) })
        // A selected location (a tapped marker, a picked search result) gets its flyout.
        viewModel.selectedLocation.observe(viewLifecycleOwner) { showLocationFlyout(it, viewModel.selectedLocationParams.value) }
        viewModel.showListEvent.observeEvent(viewLifecycleOwner, observer = Observer { MapScreenObserver3(this, 7).onChanged(it) })
        viewModel.showFilterEvent.observeEvent(viewLifecycleOwner, observer = Observer { MapScreenObserver3(this, 8).onChanged(it) })
        viewModel.showLegendEvent.observeEvent(viewLifecycleOwner, observer = Observer { MapScreenObserver3(this, 9).onChanged(it) })

        // Replaced on every setup, so the handler always belongs to the current screen.
        viewModel.actionHandler = ActionHandler(MapScreenObserver(this, 6))

        viewModel.isLoading.observe(viewLifecycleOwner, MapScreenObserver2(this, 7))
        viewModel.hintEvent.observeEvent(viewLifecycleOwner, observer = Observer { MapScreenObserver5(this, 2).onChanged(it) })
        // The map's messages are shown as its hints, in the notification area.
        viewModel.messageEvent.observeEvent(viewLifecycleOwner, observer = Observer {
            MapScreenObserver5(this, 2).onChanged(MapHintMessage(TalnolorDataTypes.MapHintType.LOADING_INDICATOR, it.toString()))
        })
        viewModel.currentFlyout.observe(viewLifecycleOwner, MapScreenObserver3(this, 4))
        viewModel.connectionFocus.observe(viewLifecycleOwner, MapScreenObserver3(this, 0))

        // These two observe with the fragment's own lifecycle, which outlives the view;
        // setupObservers runs again for each recreated view, so the old observers of this owner
        // are removed first to avoid duplicates.
        viewModel.permissionRequest.removeObservers(this)
        viewModel.permissionRequest.observe(this, MapScreenObserver2(this, 8))

        viewModel.locationTrackingMode.observe(viewLifecycleOwner, MapScreenObserver4(this, 11))

        viewModel.retainedState.removeObservers(this)
        viewModel.retainedState.observe(this, MapScreenObserver2(this, 9))
        // Once the map is there, it gets the configured area as its initial bounding box.
        mapComponent.runWhenMapIsLoaded(Runnable {
            val box = viewModel.mapConfiguration.value?.boundingBox
            if (box != null) {
                // The GeoRect takes minimum latitude, minimum longitude, maximum latitude and
                // maximum longitude in that order, as visibleBounds does in onCameraChange.
                MapScreenObserver5(this, 4).onChanged(GeoRect(box.minLatitude, box.minLongitude, box.maxLatitude, box.maxLongitude))
            }
        })

        // Applies the view model's initial zoom straight to the component; a null builder leaves
        // the camera where it is.
        val builder = viewModel.initialZoomPosition()
        if (builder != null) {
            mapComponent.zoom(builder)
        }
        viewModel.visibleArea.observe(viewLifecycleOwner, MapScreenObserver2(this, 10))
        viewModel.restrictedBounds.observe(viewLifecycleOwner, MapScreenObserver2(this, 4))
        viewModel.boundsPadding.observe(viewLifecycleOwner, MapScreenObserver2(this, 11))

        floorChooser.setup(viewModel.floorData, viewLifecycleOwner)
        // A new listener is added on each setup; onDestroyView removes it through floorListener,
        // so one stays registered per view.
        val floorSelectedListener = MapScreenFloorListener(this)
        floorChooser.floorListeners.add(floorSelectedListener)
        floorListener = floorSelectedListener

        if (isPrefEnabled("debug_map_info")) {
            // On a later setup the stub is gone because it was already inflated, so the text view
            // found by id is used; findViewById on that view then returns the view itself.
            val debugInfoView = viewScreen.findViewById<View>(R.id.haf_debug_map_event_text)
                    ?: viewScreen.findViewById<ViewStub>(R.id.haf_debug_map_info).inflate()
            val infoText = debugInfoView.findViewById<TextView>(R.id.haf_debug_map_event_text)
            viewModel.debugEvents.observeContent(viewLifecycleOwner,
                    DebugEventTextObserver(infoText, viewModel.debugTag, 3))
        }

        // Paired with the removeListener call in onDestroyView.
        InternetStateMonitor.addListener(requireContext(), internetListener)
    }

    /**
     * The bottom is at least minBottomPadding: with a minimum of 48, a bottom of 20 becomes 48 and
     * a bottom of 60 stays 60. The map's top gets extraTopPadding added, while the tagged views
     * are offset by the plain top value before the layout is requested again.
     */
    open fun setContentPadding(left: Int, top: Int, right: Int, bottom: Int) {
        var bottomPadding = bottom
        if (minBottomPadding >= bottom) {
            bottomPadding = minBottomPadding
        }
        mapComponent.setPadding(left, extraTopPadding + top, right, bottomPadding)
        val updater = ViewTagUpdater(viewScreen)
        updater.offsetLeft = left
        updater.offsetTop = top
        updater.offsetRight = right
        updater.offsetBottom = bottomPadding
        updater.applyUpdates(viewScreen, 0)
        updater.root.requestLayout()
    }

    /**
     * A null config closes the flyout; a config whose provider is already shown and not closed is
     * ignored, so the display is neither repeated nor tracked twice.
     */
    open fun onFlyoutProvided(flyoutViewConfig: FlyoutViewConfig?) {
        val localFlyout = this.flyout ?: return
        if (flyoutViewConfig != null) {
            if (flyoutViewConfig.flyoutViewProvider == localFlyout.contentProvider && localFlyout.state != Flyout.State.CLOSED) {
                return
            }
            val provider = flyoutViewConfig.flyoutViewProvider
            if (provider.getFlyoutType() == TalnolorDataTypes.FlyoutType.MAP_PLANNER) {
                Webbug.trackEvent("mapplanner-flyout-displayed")
            } else {
                // The root locale is used for lowercasing and every underscore becomes a dash,
                // so "MAP_PICKER" is tracked as "map-picker".
                val type = provider.getTypeName().lowercase(Locale.ROOT).replace(Regex("_"), "-")
                Webbug.trackEvent("mapflyout-displayed", Webbug.Param("type", type))
            }
            // An expanded value in the config wins; otherwise the configuration default decides
            // between EXPANDED and COLLAPSED.
            val expanded = flyoutViewConfig.expanded ?: configuration.isFlyoutsInitiallyExpandedEnabledPreHci150
            localFlyout.show(flyoutViewConfig.flyoutViewProvider,
                    if (expanded) Flyout.State.EXPANDED else Flyout.State.COLLAPSED,
                    flyoutViewConfig.visible)
        } else {
            localFlyout.close(false)
        }
    }

    /**
     * A null location does nothing, and onShown is then not called; otherwise it builds a cluster,
     * detailed or simple flyout and publishes it through the view model.
     */
    fun showLocationFlyout(location: Location?, params: LocationParams? = null, showList: Boolean = true,
            onShown: (() -> Unit)? = {}) {
        if (location == null) {
            return
        }
        // Ignore the request if the flyout for this location is already shown
        val mapFlyoutContext = viewModel.currentFlyoutProvider() as? LocationFlyoutContext
        // The request is skipped only when the location is equal and its x and y also match the
        // shown one.
        if (mapFlyoutContext != null && mapFlyoutContext.location == location
                && location.x == mapFlyoutContext.location.x && location.y == mapFlyoutContext.location.y) {
            return
        }

        val flyoutContent: FlyoutProvider
        // Cluster params win over detailedFlyout; the cluster flyout lists
        // params.clusteredLocations rather than the given location.
        if (params?.type == LocationParamsType.CLUSTER) {
            flyoutContent = ClusterFlyoutProvider(requireContext(), viewModel, params.clusteredLocations)
        } else if (viewModel.detailedFlyout) {
            flyoutContent = DetailedLocationFlyout(
                requireActivity(),
                provideTalnolorViewNavigation(),
                location,
                this,
                viewModel,
                configuration,
                mapComponent,
                createMapPlugins()
            )
        } else {
            flyoutContent = LocationFlyout(
                requireActivity(),
                provideTalnolorViewNavigation(),
                location, this, viewModel,
                mapComponent, viewModel.simpleFlyoutButtonMask
            )
        }

        // onShown is called through LocationFlyoutObserver on the flyout content's lifecycle;
        // passing null turns the callback off.
        flyoutContent.lifecycle.addObserver(LocationFlyoutObserver({ onShown?.invoke() }, flyoutContent))

        // While the map follows an animated train, a detailed flyout moves the camera target to
        // the selected location.
        if (flyoutContent is DetailedLocationFlyout && mapNavigator.followTrain && mapNavigator.isAnimating) {
            mapNavigator.resetCameraTo(JourneyMapController.JourneyTarget(location))
        }
        val expand = location.shouldExpand()
        // The flyout is not shown directly: it goes through currentFlyout, which setupObservers
        // observes.
        LiveDataUtils.update(viewModel.currentFlyout, FlyoutViewConfig(flyoutContent, showList, expand))
    }

    /**
     * Pushes a LocationScreen that asks for the current position; the navigation must be a
     * ScreenNavigation, otherwise the cast throws.
     */
    open fun openScreenNavigation() {
        val locationScreen = LocationScreen()
        val arguments = locationScreen.arguments ?: Bundle()
        arguments.putBoolean("useCurrentPosition", true)
        locationScreen.arguments = arguments
        (provideTalnolorViewNavigation() as ScreenNavigation).showScreen(locationScreen, ScreenNavigation.FLAG_PUSH)
    }

    /**
     * Only tablet layouts get the fixed flyout width, as both width and maximum width; phone
     * layouts keep their layout params.
     */
    fun updateFlyoutWidth() {
        val flyout = flyout
        if (flyout != null && AppUtils.isTabletLayout) {
            val params = flyout.layoutParams as ConstraintLayout.LayoutParams
            val widthPixelSize =
                requireContext().applicationContext.resources.getDimensionPixelSize(
                    R.dimen.haf_width_mapflyout
                )
            params.width = widthPixelSize
            params.matchConstraintMaxWidth = widthPixelSize
            flyout.requestLayout()
        }
    }

    /**
     * A null state counts as both switches off: the markers are suspended, the animation stopped
     * and the network layer disabled and removed.
     */
    fun updateLayers(sj: LiveMapState?) {
        if (sj != null && sj.showLiveJourneys) {
            mapMarkerController.start()
            mapJourneyController.start()
        } else {
            mapMarkerController.setSuspended(true)
            mapJourneyController.stop(false)
        }
        // networkLayer stays null when no network layer was configured at its first access; then
        // only the live journeys are switched.
        val value = networkLayer
        if (value != null) {
            if (sj != null && sj.showNetworkLayer) {
                value.setEnabled(true)
                mapComponent.addLayer(value)
            } else {
                value.setEnabled(false)
                mapComponent.removeLayer(value)
            }
        }
    }

    /**
     * Hands the markers and geometries of all sources to the map: what they add is added to the
     * map, what they remove is removed. Attached ones are released first, so that calling it again
     * shows everything anew.
     */
    fun attachMapData() {
        val context = requireContext()
        dataProvider?.release()
        dataProvider = geometryController
        // The removal callback gets a mutable copy of the removed items.
        geometryController.attach(context, viewLifecycleOwner, MapDataSetHandler(this)) { removed ->
            MapDataRemover(this).invoke(removed.toMutableSet())
        }
        // Each source is released before it is attached again, so repeated onMapReady calls do not
        // register it twice.
        for (source in geometrySources) {
            source.release()
            source.attach(context, viewLifecycleOwner, MapGeometryAdder(this), RemoveGeometriesHandler(this))
        }
    }

    /** The menu entry the drawer highlights for this screen: the mobility map's, when it opened it. */
    fun getNavigationHighlight(): NavigationAction? {
        // Both conditions must hold: the screen runs the mobilitymap configuration and the
        // navigation's current action is the mobility map entry.
        return if ("mobilitymap" == configName
                && MobilityMap == (provideTalnolorViewNavigation() as ScreenNavigation).currentAction) {
            MobilityMap
        } else {
            null
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == qrScanRequestCode) {
            // When the extra is missing, scannedLocation is null and select is called with null.
            val scannedLocation = data?.getStringExtra("de.talnolor.extras.QR_CODE")?.let {
                Location.createLocation(it)
            }
            viewModel.select(scannedLocation, true)
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The flyout width is fitted again because the tablet layout flag and the dimension may
        // change with the new configuration.
        updateFlyoutWidth()
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // Only while mapComponent is not set yet does the screen keep its instance and observe the
        // configuration with the fragment's own lifecycle.
        if (!::mapComponent.isInitialized) {
            retainInstance = true
            // Reads the configured map provider once (MAP_STYLE).
            MapComponentFactory.getInstance()
            viewModel.mapConfiguration.observe(this, MapScreenObserver5(this, 0))
        }
        // The interceptor lets a non-default flyout be closed or collapsed before the back press
        // leaves the screen.
        addBackInterceptor { closeStaleFlyout() }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        group: ViewGroup?,
        bundle: Bundle?
    ): View? {
        // A first creation inflates and fills the layout; a reuse of the retained view skips to
        // the else branch.
        if (!::viewScreen.isInitialized) {
            // The "preview" configuration uses a layout of its own.
            val screenLayout = if ("preview" == configName)
                    R.layout.haf_screen_map_preview else R.layout.haf_screen_map
            viewScreen = inflater.inflate(screenLayout, group, false) as ViewGroup
            notificationView = viewScreen.findViewById(R.id.view_map_loading_indicator)
            val basicMapContentView = mapContent
            ViewUtils.replaceLayout(
                    viewScreen.findViewById<ViewStub>(R.id.stub_map_content),
                    basicMapContentView,
                    getString(R.string.haf_layouttag_map_content)
            )
            basicMapContentView.id = R.id.map_content
            viewModel.mapConfiguration.observe(viewLifecycleOwner, MapScreenObserver4(this, 0))
        } else {
            // The reused view may still hang in its old parent, so it is detached before being
            // returned; the map container is emptied so the replace in setupObservers starts from
            // nothing.
            ViewUtils.stripFromParent(viewScreen)
            viewScreen.findViewById<ViewGroup>(R.id.frag_map_container).removeAllViews()
            updateFlyoutWidth()
            // If the configuration has already arrived, observers are set up at once; otherwise
            // the screen waits for it through the view-lifecycle observer.
            if (::configuration.isInitialized) {
                setupObservers(configuration)
            } else {
                viewModel.mapConfiguration.observe(viewLifecycleOwner, MapScreenObserver4(this, 0))
            }
        }
        return viewScreen
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the permission listener registered by the last setupObservers.
        val listener = permissionListener
        if (listener != null) {
            removePermissionCheckListener(listener)
        }
        removeMenuAction(null)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Removes the floor listener added by setupObservers, so the next setup does not stack
        // another one.
        val flListener = this.floorListener
        if (flListener != null) {
            val view = floorChooser
            if (view != null) {
                view.floorListeners.remove(flListener)
            }
        }
        InternetStateMonitor.removeListener(internetListener)
    }

    override fun onPause() {
        super.onPause()
        // hintManager stops showing hints while the screen is paused; onResume starts it again.
        hintManager.stop()
        // The live map loads and moves its vehicles only while the map is shown.
        if (viewModel.liveMapState.value?.showLiveJourneys == true) {
            mapMarkerController.setSuspended(true)
            mapJourneyController.stop(false)
        }
    }

    override fun onResume() {
        super.onResume()
        val activity = requireActivity()
        // Screen tracking covers only these three configurations; others are not tracked.
        when (configName) {
            "livemap" -> Webbug.trackScreen(activity, "livemap-main")
            "mobilitymap" -> Webbug.trackScreen(activity, "mobilitymap-main")
            "trafficnews" -> Webbug.trackScreen(activity, "trafficnews-main")
        }
        hintManager.start(notificationView)
        // Mirrors onPause: the live vehicles resume only when the live map state shows them.
        if (viewModel.liveMapState.value?.showLiveJourneys == true) {
            mapMarkerController.setSuspended(false)
            mapJourneyController.start()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The map fragment is taken out of the child fragment manager before its state is kept;
        // setupObservers adds it again by replace. commitAllowingStateLoss is needed since the
        // state is being saved at this point.
        val transaction = childFragmentManager.beginTransaction()
        transaction.remove(mapComponent.mapFragment)
        transaction.commitAllowingStateLoss()
    }

    override fun onStart() {
        super.onStart()
        // The map content runs from onStart until onStop.
        mapContent.start()
    }

    override fun onStop() {
        super.onStop()
        mapContent.stop()
    }

    /**
     * A tap (zoomToPoint) first looks for a shown location within a snap distance of the point and
     * selects it; failing that, it shows a flyout for the bare coordinate. Every call that does
     * not return early cancels the previous job and starts a new fetch.
     */
    fun fetchPoint(point: GeoPoint, zoomToPoint: Boolean) {
        val job = fetchPointJob
        // A tap is ignored while an earlier fetch job still runs and a long click has been made.
        if (job != null && !job.isCompleted && longClickPending && zoomToPoint) {
            return
        }

        // cancel any pending fetchPoint job
        fetchPointJob?.cancel(null)
        if (zoomToPoint) {
            // With a snap distance of 20 px and the point at pixel (100, 200), the corners become
            // (80, 180) and (120, 220).
            val snapDistance = resources.getDimensionPixelSize(R.dimen.haf_request_map_location_snap_distance)
            val pointMap = Point()
            mapComponent.toPixels(point, pointMap)
            val bottomLeft = Point(pointMap.x - snapDistance, pointMap.y - snapDistance)
            val topRight = Point(pointMap.x + snapDistance, pointMap.y + snapDistance)
            val points = listOf(bottomLeft, topRight)
            // Corners the map cannot convert are dropped; with fewer than two left, no location is
            // a candidate.
            val convertPoints = points.map { corner -> mapComponent.fromPixels(corner.x.toFloat(), corner.y.toFloat()) }.filterNotNull()
            val tolerantList: List<Location> = if (convertPoints.size < 2) {
                emptyList()
            } else {
                val first = convertPoints.first()
                // Minimum and maximum are taken over all corners, so the box does not depend on
                // corner order or on the screen's y direction.
                var minLongitude = first.longitudeE6
                var maxLatitude = first.latitudeE6
                var maxLongitude = first.longitudeE6
                var minLatitude = first.latitudeE6
                for (cornerPoint in convertPoints) {
                    val longitude = cornerPoint.longitudeE6
                    if (minLongitude > longitude) {
                        minLongitude = longitude
                    }
                    val latitude = cornerPoint.latitudeE6
                    if (maxLatitude < latitude) {
                        maxLatitude = latitude
                    }
                    val longitude2 = cornerPoint.longitudeE6
                    if (maxLongitude < longitude2) {
                        maxLongitude = longitude2
                    }
                    val latitude2 = cornerPoint.latitudeE6
                    if (minLatitude > latitude2) {
                        minLatitude = latitude2
                    }
                }
                val latitudeRange = minLatitude..maxLatitude
                val longitudeRange = minLongitude..maxLongitude
                // x is compared with the longitude range and y with the latitude range, all in E6
                // units.
                mapComponent.addedLocations.filter { location ->
                    location.x in longitudeRange && location.y in latitudeRange
                }
            }
            val bestLocation = GeoUtils.nearestOrNull(tolerantList, point)

            // A shown location near the point is selected; the method returns without a new job,
            // the earlier one having been cancelled.
            if (bestLocation != null) {
                viewModel.clearDroppedPin()
                viewModel.select(bestLocation, true, forceZoom = false)
                return
            }
            // With no location nearby, a coordinate location is built and named by its formatted
            // coordinates; substring(4) turns the entry name "haf_ic_target_picker_normal" into
            // "ic_target_picker_normal".
            val localLocation = point.asLocation(0)
            localLocation.name = StringUtils.formatCoordinates(requireContext(), point)
            localLocation.setIconName(
                    resources.getResourceEntryName(R.drawable.haf_ic_target_picker_normal)
                            .substring(4)
            )
            showLocationFlyout(localLocation, null)
        }

        // Also reached by long clicks and drags, which pass zoomToPoint as false and skip the
        // block above. launchWhenStarted holds the work while the screen is below STARTED, and the
        // work itself runs on the Default dispatcher.
        fetchPointJob = lifecycleScope.launchWhenStarted {
            withContext(Dispatchers.Default) {
                loadFetchedPoint(point, zoomToPoint)
            }
        }
    }

    private suspend fun loadFetchedPoint(point: GeoPoint, zoomToPoint: Boolean) {
        // A tap (zoomToPoint) shows the point's location as the target picker, a long click selects it.
        coroutineScope { fetchPointLocation(this, point, zoomToPoint) }
    }

    /**
     * Receives the map component's callbacks: camera changes are held inside the restricted bounds
     * and otherwise published to the view model, clicks are forwarded as geo events, and
     * onMapReady wires the map-bound observers and attaches the map data.
     */
    class MapEventListener(val screen: MapScreen, val viewModel: MapViewModel) : MapEventCallback {

        override fun onCameraChange(event: CameraEvent) {
            // Without bounds nothing happens, not even the zoom level update.
            val positions = event.bounds?.filterNotNull()
            if (positions != null) {
                val points = positions.toTypedArray()
                val zoom = event.zoom
                var didReset = false
                // The restricted check needs at least two corner points; with fewer, the camera
                // change passes straight on.
                val lastRestrictedBounds: GeoRect? = if (points.size > 1) viewModel.restrictedBounds.value else null

                if (lastRestrictedBounds != null) {
                    // The Top values hold the minimum latitude, from lowerLeft, and the Bottom
                    // values hold the maximum latitude, from upperRight.
                    val lastRestrictedBoundsTopLevel = lastRestrictedBounds.lowerLeft.latitudeE6
                    val lastRestrictedBoundsBottomLevel = lastRestrictedBounds.upperRight.latitudeE6
                    val lastRestrictedBoundsLeftLevel = lastRestrictedBounds.lowerLeft.longitudeE6
                    val lastRestrictedBoundsRightLevel = lastRestrictedBounds.upperRight.longitudeE6
                    val restrictedLatDiff = lastRestrictedBoundsBottomLevel - lastRestrictedBoundsTopLevel
                    val restrictedLongDiff = lastRestrictedBoundsRightLevel - lastRestrictedBoundsLeftLevel

                    val currentBoundsTopLevel = Math.min(points[0].latitudeE6, points[1].latitudeE6)
                    val currentBoundBottomLevel = Math.max(points[0].latitudeE6, points[1].latitudeE6)
                    val currentBoundsLeftLevel = Math.min(points[0].longitudeE6, points[1].longitudeE6)
                    val currentBoundsRightLevel = Math.max(points[0].longitudeE6, points[1].longitudeE6)
                    val currentLatDiff = currentBoundBottomLevel - currentBoundsTopLevel
                    val currentLongDiff = currentBoundsRightLevel - currentBoundsLeftLevel

                    // The else branch runs only when both half spans exceed the restricted spans:
                    // a visible span of 4,000,000 against a restricted span of 1,000,000 gives
                    // 2,000,000, which is more, in each direction.
                    if (currentLatDiff / 2 <= restrictedLatDiff || currentLongDiff / 2 <= restrictedLongDiff) {
                        // the visible area lies completely outside of the restricted area: move its center back inside
                        if (currentBoundBottomLevel < lastRestrictedBoundsTopLevel
                                || currentBoundsTopLevel > lastRestrictedBoundsBottomLevel
                                || currentBoundsRightLevel < lastRestrictedBoundsLeftLevel
                                || currentBoundsLeftLevel > lastRestrictedBoundsRightLevel) {
                            // The center of the visible area, from the minimum edges plus half the
                            // spans.
                            val manuallyChangedTopLevel = currentBoundsTopLevel + currentLatDiff / 2
                            val manuallyChangedLeftLevel = currentLongDiff / 2 + currentBoundsLeftLevel

                            var manuallyChangedTopAdjusted = manuallyChangedTopLevel
                            // A center outside the restricted area is pulled in by a tenth of the
                            // visible span: restricted latitudes 50,000,000 to 51,000,000 and a
                            // visible span of 1,000,000 centered at 52,500,000 give 51,000,000 −
                            // 100,000 = 50,900,000.
                            if (manuallyChangedTopLevel < lastRestrictedBoundsTopLevel) {
                                manuallyChangedTopAdjusted = currentLatDiff / 10 + lastRestrictedBoundsTopLevel
                            }
                            if (manuallyChangedTopLevel > lastRestrictedBoundsBottomLevel) {
                                manuallyChangedTopAdjusted = lastRestrictedBoundsBottomLevel - currentLatDiff / 10
                            }

                            var manuallyChangedLeftAdjusted = manuallyChangedLeftLevel
                            if (manuallyChangedLeftLevel < lastRestrictedBoundsLeftLevel) {
                                manuallyChangedLeftAdjusted = currentLongDiff / 10 + lastRestrictedBoundsLeftLevel
                            }
                            if (manuallyChangedLeftLevel > lastRestrictedBoundsRightLevel) {
                                manuallyChangedLeftAdjusted = lastRestrictedBoundsRightLevel - currentLongDiff / 10
                            }
                            // Only a center that actually moved causes a jump; if only the
                            // latitude was outside, the longitude keeps its center.
                            if (manuallyChangedTopLevel != manuallyChangedTopAdjusted || manuallyChangedLeftLevel != manuallyChangedLeftAdjusted) {
                                viewModel.requestZoom(ZoomPositionBuilder().setBoundsValue(GeoPoint(manuallyChangedTopAdjusted, manuallyChangedLeftAdjusted)).setZoomValue(zoom).setIsAnimated(false).setPadding(0))
                                didReset = true
                            }
                        }
                    } else {
                        // the visible area is more than twice as large as the restricted area: zoom back to it
                        viewModel.requestZoom(ZoomPositionBuilder().setBoundsValue(GeoPoint(lastRestrictedBoundsTopLevel, lastRestrictedBoundsLeftLevel), GeoPoint(lastRestrictedBoundsBottomLevel, lastRestrictedBoundsRightLevel)).setPadding(0))
                        didReset = true
                    }
                    if (didReset) {
                        // Either kind of reset posts the message telling the user the map went
                        // back to its area.
                        viewModel.postMessage(R.string.haf_map_reset_to_area)
                    }
                }

                // A reset camera change is not passed on: neither the event nor the bounds, zoom
                // or nearby search.
                if (!didReset) {
                    LiveDataUtils.emit(viewModel.cameraEvent, event)
                    val boundPoints = positions.toTypedArray()
                    if (boundPoints.size >= 2) {
                        // The visible bounds are built from the first two points as minimum and
                        // maximum latitude and longitude.
                        val minLatitude = Math.min(boundPoints[0].latitudeE6, boundPoints[1].latitudeE6)
                        val maxLatitude = Math.max(boundPoints[0].latitudeE6, boundPoints[1].latitudeE6)
                        val minLongitude = Math.min(boundPoints[0].longitudeE6, boundPoints[1].longitudeE6)
                        val maxLongitude = Math.max(boundPoints[0].longitudeE6, boundPoints[1].longitudeE6)
                        LiveDataUtils.update(viewModel.visibleBounds, GeoRect(minLatitude, minLongitude, maxLatitude, maxLongitude))
                    }
                    LiveDataUtils.update(viewModel.cameraZoom, event.zoom)
                    viewModel.lastCameraChange.set(System.currentTimeMillis())

                    val searchParams = viewModel.locationSearchParams.value
                    if (searchParams != null) {
                        // Any nearby search still running is cancelled, so only the latest camera
                        // position loads locations.
                        viewModel.cancelNearbySearch()
                        viewModel.viewModelScope.launch {
                            viewModel.loadNearbyLocations(searchParams, event, positions)
                        }
                    }
                    LiveDataUtils.update(viewModel.zoomLevel, event.zoom)
                }
            }
        }

        /**
         * Location, journey and map clicks all go through the view model's onGeoEvent, whose
         * geoEvent reaches MapScreen.onGeoEvent through the observer set up in setupObservers.
         */
        override fun onJourneyClicked(event: JourneyGeoEvent) {
            viewModel.onGeoEvent(event)
        }

        override fun onLocationClicked(event: LocationGeoEvent) {
            viewModel.onGeoEvent(event)
        }

        override fun onMapClicked(event: GeoEvent) {
            viewModel.onGeoEvent(event)
        }

        override fun onMapGeometryClicked(mapGeometry: MapGeometry) {
            val url = mapGeometry.url
            // A geometry gets a flyout only if it has a non-blank URL or an icon name.
            if (!url.isNullOrBlank() || mapGeometry.iconResName != null) {
                viewModel.showFlyout(GeometryFlyout(screen.requireContext(), mapGeometry))
            }
        }

        override fun onMapLongClicked(event: GeoEvent) {
            // Long clicks do nothing when the configuration turns them off.
            if (!screen.configuration.isLongClickEnabled) {
                return
            }
            Webbug.trackEvent("map-location-selected", Webbug.Param("type", "coordinate"))
            viewModel.clearDroppedPin()
            // zoomToPoint false makes fetchPoint skip the snap search and start the fetch job
            // directly.
            screen.longClickPending = true
            screen.fetchPoint(event.geoPoint, false)
        }

        override fun onMapReady() {
            val lifecycle = screen.mapComponent.mapFragment.lifecycle
            // The coroutine is tied to the map fragment's lifecycle and ends with it.
            lifecycle.coroutineScope.launch {
                screen.viewModel.onMapReady()
            }
            // Resume and pause of the map fragment itself are reported to the view model, apart
            // from the screen's own lifecycle.
            lifecycle.addObserver(LifecycleEventObserver { _, lifecycleEvent ->
                if (lifecycleEvent == Lifecycle.Event.ON_RESUME) {
                    screen.viewModel.onMapComponentResume()
                } else if (lifecycleEvent == Lifecycle.Event.ON_PAUSE) {
                    screen.viewModel.onMapComponentPause()
                }
            })
            screen.viewModel.mapLayers.observe(screen.viewLifecycleOwner, MapScreenObserver4(screen, 12))
            screen.viewModel.markerUpdates.observeEvent(screen.viewLifecycleOwner, observer = Observer { MapScreenObserver3(screen, 6).onChanged(it) })
            // Attached last, after the layer and marker observers are in place.
            screen.attachMapData()
        }

        override fun onMarkerDragged(marker: MapMarker?, position: GeoEvent) {
            // A dragged marker fetches the point it was dropped on, the way a long click does.
            screen.fetchPoint(position.geoPoint, false)
        }
    }

    companion object {
        private const val ARG_CONFIG_NAME = "de.talnolor.map.ARG_CONFIG_NAME"

        /**
         * JvmOverloads creates the Java overloads for the default values; the detailed flyout
         * default comes from the main configuration.
         */
        @JvmStatic
        @JvmOverloads
        fun createInstance(
            configurationKey: String = "default",
            simpleFlyoutButtonMask: Int = 0,
            zoomInitiallyOnCurrentPosition: Boolean = true,
            detailedFlyout: Boolean = MainConfig.instance.isUseMapFlyout(),
            viewModelScope: String? = null
        ): MapScreen {
            val screen = MapScreen()
            screen.arguments = createArguments(configurationKey, simpleFlyoutButtonMask,
                    zoomInitiallyOnCurrentPosition, detailedFlyout, viewModelScope)
            return screen
        }

        @JvmStatic
        @JvmOverloads
        fun createArguments(
            configurationKey: String,
            simpleFlyoutButtonMask: Int = 0,
            zoomInitiallyOnCurrentPosition: Boolean = true,
            detailedFlyout: Boolean = MainConfig.instance.isUseMapFlyout(),
            viewModelScope: String? = null
        ): Bundle {
            val bundle = Bundle()
            bundle.putString(ARG_CONFIG_NAME, configurationKey)
            // A null scope is stored as null, and the key is written in every case.
            bundle.putString("de.talnolor.map.ARG_VIEWMODEL_SCOPE", viewModelScope)
            bundle.putInt("de.talnolor.map.ARG_SIMPLE_FLYOUT_BUTTON_MASK", simpleFlyoutButtonMask)
            bundle.putBoolean("de.talnolor.map.ARG_ZOOM_INITIALLY_ON_CURRENT_POSITION", zoomInitiallyOnCurrentPosition)
            bundle.putBoolean("de.talnolor.map.ARG_DETAILED_FLYOUT", detailedFlyout)
            return bundle
        }
    }
}
