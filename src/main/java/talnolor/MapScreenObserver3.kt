package talnolor

import android.view.View
import androidx.lifecycle.Observer
import de.talnolor.android.map.R
import de.talnolor.app.screennavigation.ScreenNavigation
import de.talnolor.map.screen.MapScreen

/**
 * `type` fixes which value type this observer receives. A value of another type fails the cast
 * with an exception.
 */
class MapScreenObserver3(val screen: MapScreen, val type: Int) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        when (type) {
            0 -> {
                val state = value as ConnectionFocusState?
                val footwalk = state?.focusedSection as? FootwalkSection
                // The walk flyout opens only when the focused section is a footwalk.
                if (state != null && footwalk != null) {
                    screen.viewModel.showFlyout(
                        WalkDirectionsFlyout(
                            screen.requireContext(),
                            state.connection,
                            footwalk,
                            screen.viewModel,
                            screen.mapComponent,
                            state.showDelays,
                            state.showPlatform,
                            state.showOnMap,
                            screen.mapContent
                        )
                    )
                }
            }

            1 -> {
                value as Unit?
                val dialog = MapOverlayDialogFragment()
                // The dialog gets the screen's own arguments bundle.
                dialog.arguments = screen.requireArguments()
                (screen.screenNavigation as ScreenNavigation).showScreen(dialog)
            }

            2 -> {
                value as Unit?
                screen.flyout?.close(false)
            }

            5 -> {
                // The map's view changed: the flyout and the map container are laid out anew.
                screen.updateFlyoutWidth()
                screen.mapContainer.requestLayout()
            }

            6 -> {
                // Everything is drawn anew: the map is cleared and all sources hand in their data
                // again, the live map layers included.
                screen.mapComponent.clear()
                screen.attachMapData()
                screen.updateLayers(screen.viewModel.liveMapState.value)
            }

            7 -> {
                // The list button: a flyout lists the locations shown on the map.
                screen.viewModel.showFlyout(
                    ClusterFlyoutProvider(screen.requireContext(), screen.viewModel, screen.mapComponent.addedLocations)
                )
            }

            8 -> {
                // The filter button: the live map settings, stored per map.
                val configuration = screen.configuration
                val settings = MapUtils.getSettingsStorage(configuration, "livemapsettings_" + configuration.name)
                (screen.screenNavigation as ScreenNavigation).showScreen(
                    MapSettingsFragment(screen.viewModel, configuration, settings)
                )
            }

            9 -> {
                // The legend button shows or hides the legend.
                screen.viewScreen.findViewById<View>(R.id.view_map_legend)?.let {
                    it.visibility = if (it.visibility == View.VISIBLE) View.GONE else View.VISIBLE
                }
            }

            else -> {
                // Every type other than 0 to 3 is treated as a flyout config.
                value as FlyoutViewConfig?
                screen.onFlyoutProvided(value)
            }
        }
    }

}
