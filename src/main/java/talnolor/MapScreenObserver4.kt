package talnolor

import android.graphics.Rect

import de.talnolor.map.screen.MapScreen
import de.talnolor.maps.NearbyJourneyParams
import de.talnolor.maps.data.MapConfiguration
import de.talnolor.maps.pojo.MapMode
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
