/*
 * Reacts to a changed value by branching on the kind fixed at construction: kind 4 hands a
 * bounding box to the map component, kind 3 passes a live map state to the layer update, and kind
 * 2 files a hint or background task into the hint manager's queues. Kind 0 builds the whole map
 * setup from a configuration. It replaces the screen's configuration, accessibility delegate, map
 * component, location manager, location providers and controller in that order. It then seeds the
 * view model's live map state, mobility state, mode and zoom, but only where these are still
 * unset. Kind 1 and values outside 0 to 4 do nothing here.
 */
package talnolor

import android.content.Intent
import android.os.Build
import android.util.Log
import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import de.talnolor.map.viewmodel.selectedItem
import de.talnolor.maps.LocationParamsType
import de.talnolor.maps.data.MapData
import com.google.android.material.snackbar.Snackbar
import de.talnolor.android.map.R
import de.talnolor.app.permission.LocationPermissionChecker
import de.talnolor.data.GeoRect
import de.talnolor.data.TalnolorDataTypes
import de.talnolor.map.screen.MapScreen
import de.talnolor.maps.component.ZoomPositionBuilder
import de.talnolor.maps.data.MapConfiguration
import de.talnolor.positioning.LocationServiceFactory
import de.talnolor.positioning.request.LocationServiceRequest
import de.talnolor.tracking.Webbug
import de.talnolor.utils.material.SnackbarUtils

/**
 * Dispatches on kind: 0 applies a map configuration, 2 queues a hint, 3 updates layers, 4 sets
 * the initial bounding box (kind 1 and the current position button: MapScreenObserver5Legacy.kt).
 */
class MapScreenObserver5(val screen: MapScreen, val kind: Int) : ValueChangedListener<Any?> {
    /**
     * The value is cast according to kind, so each observer may only receive values of the type
     * its kind expects; a non-null value of another type throws a ClassCastException.
     */
    override fun onChanged(o: Any?) {
        if (kind != 0) {
            if (kind != 1) {
                if (kind != 2) {
                    if (kind != 3) {
                        if (kind == 4) {
                            // The cast is to a nullable type, so a null box is passed on
                            // unchanged.
                            val bBox = o as GeoRect?
                            screen.mapComponent.setInitialBoundingBox(bBox)
                        }
                    } else {
                        // The state is forwarded to the screen's layer update even when it is
                        // null.
                        val conf = o as LiveMapState?
                        screen.updateLayers(conf)
                    }
                } else {
                    // Unlike the other branches, this cast is to a non-null type, so a null value
                    // throws instead of being ignored.
                    val msg = o as MapHintMessage
                    val msgManager = screen.hintManager

                    // Tasks are always re-filed under the background task type, whatever type the
                    // incoming message carried; only its text and callback are kept.
                    if (msg is MapHintTask) {
                        val id = msg.text
                        val cb = msg.task

                        try {
                            // If the manager has no queue for the background type, the task is
                            // dropped without notice.
                            val queue = msgManager.taskQueues[TalnolorDataTypes.MapHintType.BACKGROUND_TASK]
                            if (queue != null) {
                                queue.put(
                                    MapHintTask(TalnolorDataTypes.MapHintType.BACKGROUND_TASK, id, cb)
                                )
                            }
                        } catch (ex: Exception) {
                            // Any exception from building or queuing the task is logged at info
                            // level and swallowed, so the observer carries on.
                            Log.i("MapHintManager", ex.message, ex)
                        }
                    } else {
                        val type = msg.type
                        val id = msg.text

                        try {
                            // A fresh message is built from type and text alone, and this rebuilt
                            // value is what gets compared and queued.
                            val hint = MapHintMessage(type, id)

                            val queue = msgManager.hintQueues[type]
                            // A hint already waiting in its type's queue, as judged by the queue's
                            // contains, is not added a second time; a type with no queue drops the
                            // hint.
                            if (queue != null && !queue.contains(hint)) {
                                queue.put(hint)
                            }
                        } catch (ex: Exception) {
                            Log.i("MapHintManager", ex.message, ex)
                        }
                    }
                }
            }
        } else {
            // A null configuration leaves the screen untouched.
            val configuration = o as MapConfiguration?
            if (configuration != null) {
                // The configuration is stored first because the planner check below reads it back
                // from the screen.
                screen.configuration = configuration
                val group = screen.mapContainer
                // No accessibility delegate for the planner map or below Android O
                val isPlanner = "planner" == screen.configuration.name
                // The delegate is kept on the screen and also installed on the container, so both
                // refer to the same instance; a null value clears any earlier delegate.
                screen.mapAccessibilityDelegate =
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !isPlanner) MapAccessibilityDelegate(group) else null
                screen.mapContainer.setAccessibilityDelegate(screen.mapAccessibilityDelegate)

                // The map implementation is chosen by the ordinal of the factory's map style:
                // ordinals 1 and 2 each select a component class by name, and every other ordinal,
                // including 0, falls back to the third class.
                val factory = MapComponentFactory.getInstance()
                val context = screen.context
                val component = when (factory.getMapStyle().ordinal) {
                    1 -> factory.createMapComponent("de.talnolor.haconmap.component.HaconMapComponent", context, configuration)
                    2 -> factory.createMapComponent("de.talnolor.mapboxmap.component.MapboxMapComponent", context, configuration)
                    else -> factory.createMapComponent("de.talnolor.googlemap.component.GoogleMapComponent", context, configuration)
                }
                // The component must be on the screen before the callback and the controller below
                // are attached to it.
                screen.mapComponent = component
                // The marker size comes from a dimension resource, converted to whole pixels for
                // the current display.
                screen.locationManager = MapLocationManager(screen.resources.getDimensionPixelSize(R.dimen.haf_map_marker_size))
                screen.mapComponent.setMapCallback(MapScreen.MapEventListener(screen, screen.viewModel))

                // Both providers are built from the same configuration and the view model's map
                // bounds. Each is kept in its own screen field and also appended to the shared
                // provider list.
                screen.takeMeThereProvider = TakeMeThereProvider(configuration, screen.viewModel.mapBounds)
                screen.locationProviders.add(screen.takeMeThereProvider)
                screen.favoriteLocationsProvider =
                    FavoriteLocationsProvider(screen.requireContext(), configuration, screen.viewModel.mapBounds)
                screen.locationProviders.add(screen.favoriteLocationsProvider)
                // The walk circles around the current position, while switched on in the layer settings
                @Suppress("UNCHECKED_CAST")
                screen.locationProviders.add(WalkAreaCirclesProvider(configuration,
                    screen.viewModel.zoomLevel as LiveData<Float>, screen.viewModel.mobilityMapState as LiveData<MobilityMapState>))
                // The mapped live data converts each emitted location list into map data with
                // normal parameters.
                screen.locationProviders.add(
                    // The highlighted locations (e.g. the one a list entry stands for)
                    LiveListSource(screen.viewModel.highlightedLocations.map { locations ->
                        locations.map { MapData.fromLocation(it, LocationParamsType.NORMAL) }
                    }, true)
                )
                // The controller wraps the component created above, so this step has to follow the
                // component assignment.
                screen.mapController = MapController(screen.requireContext(), screen.mapComponent)

                // Initial live map state
                val liveMapModel = screen.viewModel
                val notAvailable = LiveMapState.TrainNumberVisibility.NotAvailable
                // A configuration without a live map section skips to the fallback state below.
                val liveMap = configuration.liveMapConfiguration
                var liveMapState: LiveMapState? = null
                if (liveMap != null) {
                    // Only the first listed mode is parsed; an empty list gives null, and a null
                    // result falls back to CALC.
                    val zugPosMode = liveMap.zugposModes.firstOrNull()?.let { with(UrlUtils) { it.parseZugPosMode() } }
                    // The network layer defaults to on unless the configuration turns it off, and
                    // train numbers start Activated only where the option is set.
                    var state = LiveMapState(
                        configuration.name,
                        zugPosMode ?: TalnolorDataTypes.ZugPosMode.CALC,
                        configuration.networkLayer?.enabled ?: true,
                        liveMap.products,
                        if (liveMap.optionTrainNumbers) LiveMapState.TrainNumberVisibility.Activated else notAvailable,
                        liveMap.enabled,
                        liveMap
                    )
                    // Stored settings override these defaults only for persistent configurations
                    // whose state has a non-null name.
                    if (configuration.saveSettingsPersistent) {
                        val stateName = state.name
                        if (stateName != null) {
                            // Restore the stored live map settings of this map
                            val settings = MapUtils.getSettingsStorage(configuration, "livemapsettings_$stateName")
                            // Each setting is stored as text, and a missing key keeps the
                            // configured default; toBoolean yields true only for "true" in any
                            // letter case, so any other stored text reads as false.
                            val enabled = settings.storage.getString("livemapenabled", null)?.toBoolean() ?: state.enabled
                            // The stored mode is an ordinal index into the enum values: "1"
                            // selects the second mode, and text that is not a number keeps the
                            // default.
                            val mode = settings.storage.getString("zugposmode", null)?.toIntOrNull()
                                ?.let { TalnolorDataTypes.ZugPosMode.values()[it] } ?: state.zugPosMode
                            val networkLayer = settings.storage.getString("networklayer", null)?.toBoolean()
                                ?: state.networkLayerEnabled
                            val trainNumbers = settings.storage.getString("linenumber", null)?.toIntOrNull()
                                ?.let { LiveMapState.TrainNumberVisibility.values()[it] } ?: state.showTrainNumber
                            // Enabled products are stored as ids joined by a vertical bar. For
                            // example, "a|c" enables a and c and disables every other configured
                            // product. A missing key keeps all flags as configured, and stored ids
                            // that match no configured product have no effect.
                            val products = settings.storage.getString("productbits", null)?.let { bits ->
                                val activeIds = bits.split("|")
                                state.products.map { it.copy(enabled = activeIds.contains(it.id)) }
                            }
                            // Only these five fields are replaced; the name and the live map
                            // section are kept from the defaults.
                            state = state.copy(
                                zugPosMode = mode,
                                lineNetworkLayerEnabled = networkLayer,
                                products = products ?: state.products,
                                showTrainNumber = trainNumbers,
                                enabled = enabled
                            )
                        }
                    }
                    liveMapState = state
                }
                // The fallback state has no products, train numbers not available, the live map
                // disabled and no live map section.
                if (liveMapState == null) {
                    liveMapState = LiveMapState(
                        configuration.name,
                        TalnolorDataTypes.ZugPosMode.CALC,
                        configuration.networkLayer?.enabled ?: true,
                        emptyList(),
                        notAvailable,
                        false,
                        null
                    )
                }
                // The initial state is written only while the view model's live map state is still
                // null, so a state the view model already holds survives a new configuration.
                if (liveMapModel.liveMapState.value == null) {
                    MapUtils.setValue(liveMapModel.mutableProductFilter, liveMapState)
                }

                // Initial mobility map state
                val mapStateModel = screen.viewModel
                var mapState: MobilityMapState? = null
                // A mobility section that is switched off is treated like a missing one.
                val mobilityMap = configuration.mobilityMapConfiguration?.takeIf { it.enabled }
                if (mobilityMap != null) {
                    // Walk circles default to off unless the configuration enables them.
                    var state = MobilityMapState(
                        mobilityMap.quickSelectionGroup,
                        configuration.walkCircles?.enabled ?: false,
                        configuration.getDefaultMapMode(null)
                    )
                    if (configuration.saveSettingsPersistent) {
                        // Restore the stored group and feature states
                        val settings = MapUtils.getSettingsStorage(configuration, "mobilitymapsettings")
                        // Group states are a comma-separated list of booleans in group order, such
                        // as "true,false" for two groups.
                        val groupStates = settings.storage.getString("group_state", null)?.split(",")
                            ?.map { it.toBoolean() } ?: emptyList()
                        // Feature states are comma-separated id#flag pairs; for example,
                        // "bus#true,bike#false" maps bus to true and bike to false.
                        val featureStates = settings.storage.getString("featurelist", null)?.split(",")
                            ?.map { it.split("#") }
                            ?.associate<List<String>, String?, Boolean> { it[0] to it[1].toBoolean() } ?: emptyMap()
                        // Each item looks up its stored flag by layer id, falling back to settings
                        // id; items with no stored flag keep their current one.
                        val featureGroups = state.featureGroups.mapIndexed { index, featureGroup ->
                            val items = featureGroup.quickSelectionItem.map { item ->
                                val id = item.layerRef?.id ?: item.settingsRef?.id
                                item.copy(isEnabled = featureStates[id] ?: item.isEnabled)
                            }
                            // A group with no entry in the stored list keeps its default enabled
                            // flag.
                            featureGroup.copy(
                                quickSelectionItem = items,
                                enabled = groupStates.getOrNull(index) ?: featureGroup.enabled
                            )
                        }
                        val walkCircles = settings.storage.getString("walk_circles_enabled", null)?.toBoolean()
                            ?: state.walkCirclesEnabled
                        // The stored mode name is resolved by the configuration; a missing key
                        // passes null, exactly as in the non-persistent case.
                        val currentMode = configuration.getDefaultMapMode(settings.storage.getString("currentmode", null))
                        state = MobilityMapState(featureGroups, walkCircles, currentMode)
                    }
                    mapState = state
                }
                // Without an enabled mobility section, the state has no groups, walk circles off
                // and the configuration's default mode.
                if (mapState == null) {
                    mapState = MobilityMapState(emptyList(), false, configuration.getDefaultMapMode(null)!!)
                }
                // Mode and mobility state are each set only while still unset, so values the view
                // model already holds take precedence.
                if (mapStateModel.mapMode.value == null) {
                    mapStateModel.switchToMapMode(mapState.currentMode)
                }
                if (mapStateModel.mobilityMapState.value == null) {
                    MapUtils.setValue(mapStateModel.mobilityMapState, mapState)
                }

                // Initial selection and zoom
                val zoomModel = screen.viewModel
                // When the selected item is enabled and no group is selected, as signalled by
                // index -1, the first group is selected.
                if (zoomModel.mapState.value?.selectedItem()?.isEnabled == true) {
                    val index = zoomModel.selectedGroupIndex.value
                    if (index != null && index == -1) {
                        zoomModel.selectGroup(0)
                    }
                }
                // Zooming starts only when no zoom is pending. A pending default zoom goes first;
                // otherwise an initial zoom goes to the current position if that option is on, or
                // to the default view if not. With neither flag set, nothing happens.
                if (zoomModel.pendingZoom() == null) {
                    if (zoomModel.hasPendingDefaultZoom) {
                        zoomModel.zoomToDefault()
                    } else if (zoomModel.initialZoomPending) {
                        if (zoomModel.mapConfiguration.value?.isInitialZoomCurrentPositionEnabled == true) {
                            // The builder is first completed with the model's zoom settings and
                            // only then used for the zoom.
                            val builder = ZoomPositionBuilder().setZoomCurrentPosition(true)
                            zoomModel.applyZoomSettings(builder)
                            zoomModel.zoomTo(builder)
                        } else {
                            zoomModel.zoomToDefault()
                        }
                    }
                }
            }
        }
    }
}
