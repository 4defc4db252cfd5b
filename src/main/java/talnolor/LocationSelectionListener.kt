package talnolor

import de.talnolor.data.Location
import de.talnolor.map.screen.MapScreen

/**
 * Mode 0 casts the screen to MapScreen; any other mode casts it to MapRequestScreen.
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
            0 -> {
                val screen = target as MapScreen
                val requestParams: RequestParams = ConnectionRequestStore.getParams()
                var i2 = 100
                // A value of 100 sets the start and uses descriptor 200; any other value sets the
                // destination and uses descriptor 100.
                if (i === 100) {
                    requestParams.start = location
                    requestParams.refresh()
                    i2 = 200
                } else {
                    requestParams.destination = location
                }

                val descriptor = ScreenDescriptor(i2)
                val servicesBuilderInstance = AppServices.Builder.instance
                val it = screen.viewNavigator
                servicesBuilderInstance.getScreenNavigator(it).execute(requestParams, descriptor)
            }
            else -> {
                val screen = target as MapRequestScreen
                // Open the request actions unless the map already shows them
                if (screen.mapViewModel.requestVisible.value != true) {
                    screen.requestActions.open()
                }
                val actions = screen.requestActions
                actions.locationListener.onLocationSelected(location, i)
                actions.update()
                // After the request actions take the location, the map and screen selections are
                // cleared.
                screen.mapViewModel.select(null)
                screen.updateSelection(null)
            }
        }
    }
}
