package talnolor

import de.talnolor.data.Location
import de.talnolor.map.screen.MapScreen

/**
 * Mode 0 casts the screen to MapScreen; any other mode casts it to MapPlannerScreen.
 */
class LocationSelectionListener(screen: MapScreen, mode: Int) : OnLocationSelectedListener, StationSetter {

    /** A station set with its search radius: the radius takes the place of the location type. */
    override fun setStation(location: Location?, radius: Int) {
        if (location != null) {
            onLocationSelected(location, radius)
        }
    }

    val mode: Int = mode
    val target: Any = screen

    override fun onLocationSelected(location: Location, i: Int) {
        when (mode) {
            else -> {
                val screen = target as MapPlannerScreen
                // Open the request actions unless the map already shows them
                if (screen.viewModel.currentFlyoutProvider() !is MapPlannerFlyout) {
                    screen.viewModel.selectTripSearch()
                }
                val actions = screen.requestActions
                actions.onLocationSelected(location, i)
                actions.updateUiState()
                // After the request actions take the location, the map selection is cleared.
                screen.viewModel.select(null)
            }
        }
    }
}
