package talnolor

import android.graphics.Rect

import de.talnolor.map.screen.MapScreen
import de.talnolor.maps.NearbyJourneyParams
import de.talnolor.maps.data.MapConfiguration
import de.talnolor.maps.pojo.MapMode
import de.talnolor.maps.TileUrlProvider
import de.talnolor.maps.component.ZoomPositionBuilder
import de.talnolor.maps.pojo.HaitiLayer
import de.talnolor.utils.livedata.Event

/**
 * Handles one of six value streams chosen by kind; each branch casts the value to its own type, so
 * a mismatched value throws ClassCastException. Kind 6 is the map mode; any other kind outside
 * 0–4 is treated as the padding Rect.
 */
internal class MapScreenObserver4(private val screen: MapScreen, private val kind: Int) :
    ValueChangedListener<Any?> {
    override fun onChanged(o: Any?) {
        when (kind) {
            0 -> {
                val configuration = o as MapConfiguration
                // The configuration is stored on the screen before it is applied.
                screen.configuration = configuration
                screen.onMapConfigurationLoaded(configuration)
            }
            1 -> {
                screen.openScreenNavigation()
            }
            2 -> {
                screen.flyout?.close()
            }
            3 -> {
                // consume() yields null when there are no params to show, and then no flyout is
                // opened.
                val navigationParams =
                    (o as Event<NearbyJourneyParams?>).consume()
                if (navigationParams != null) {
                    // Clears the current selection before the journey flyout replaces it.
                    screen.viewModel.select(null)
                    // Either value may still be null, and is then passed on as null.
                    val liveMapConfig = screen.viewModel.mapConfiguration.value
                    val productFilter = screen.viewModel.productFilter.value
                    screen.viewModel.showFlyout(
                        JourneyFlyout(
                            screen.requireContext(),
                            screen.viewModel,
                            screen.mapComponent,
                            liveMapConfig?.liveMapConfiguration,
                            navigationParams,
                            ProductIconResolver(
                                screen.requireContext(),
                                productFilter?.products
                            ),
                            screen.mapNavigator,
                            screen.mapContent
                        )
                    )
                }
            }
            4 -> {
                val enabled = o as Boolean
                screen.mapComponent.setMyLocationEnabled(enabled)
            }
            6 -> {
                // A null mode leaves the map's mode unchanged.
                val mode = o as MapMode?
                if (mode != null) {
                    screen.mapComponent.setMapMode(mode)
                }
            }
            7 -> {
                // While the camera runs a move of the app, the user's gestures do not move it.
                screen.mapComponent.setBlockingCameraInteraction((o as Boolean?) == true)
            }
            8 -> {
                // The map shows another style: a map mode not offered in it gives way to the first
                // mode that is.
                val style = o as String?
                val mode = screen.viewModel.mapMode.value
                if (style != null && mode?.availableInStyle != null && !mode.availableInStyle.contains(style)) {
                    screen.viewModel.getMapModes()
                        .firstOrNull { it.availableInStyle == null || it.availableInStyle.contains(style) }
                        ?.let { screen.viewModel.switchToMapMode(it) }
                }
            }
            9 -> {
                // The overlay layers: new ones are added as tile layers, gone ones removed.
                @Suppress("UNCHECKED_CAST")
                val layers = (o as List<HaitiLayer>?).orEmpty()
                val ids = layers.map { it.id }
                for (id in screen.overlayLayerProviders.keys.filter { it !in ids }) {
                    screen.overlayLayerProviders.remove(id)?.let { screen.mapComponent.removeLayer(it) }
                }
                for (layer in layers) {
                    if (screen.overlayLayerProviders.containsKey(layer.id)) {
                        continue
                    }
                    val provider = LayerTileUrlProvider(
                        screen.requireContext(), layer, ActionFunction(screen, 1), ScreenFunction(screen, 0)
                    )
                    provider.updateLayers(HashSet(listOf(layer.id)))
                    screen.overlayLayerProviders[layer.id] = provider
                    screen.mapComponent.addLayer(provider)
                }
            }
            10 -> {
                // The mobility map's state brings its map mode along.
                val state = o as MobilityMapState?
                if (state != null && screen.mapComponent.mapMode != state.currentMode) {
                    screen.mapComponent.setMapMode(state.currentMode)
                }
            }
            11 -> {
                // While the camera tracks the own position, it goes there.
                if ((o as Boolean?) == true) {
                    screen.mapComponent.zoom(ZoomPositionBuilder().setZoomCurrentPosition(true).setIsAnimated(true))
                }
            }
            12 -> {
                // Tile layers of the view model are added to the map.
                @Suppress("UNCHECKED_CAST")
                val layers = (o as Set<TileUrlProvider>?).orEmpty()
                TileProviderSetHandler(screen).invoke(layers)
            }
            else -> {
                // A null Rect leaves the current padding unchanged.
                val res = o as Rect?
                if (res != null) {
                    screen.setContentPadding(res.left, res.top, res.right, res.bottom)
                }
            }
        }
    }
}
