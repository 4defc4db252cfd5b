/*
 * Adds a connection to the screen's map view model asynchronously, then shows the target through
 * the mapViewModel field with padding computed for it. A Connection target shows the map data
 * padded around the connection's first section. A ConnectionSection target shows only that
 * section, and any other target does nothing.
 */
package talnolor

import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.maps.data.MapData

/**
 * Adds the map data of a connection to the screen's map view model and shows the target on the map.
 */
class MapDataAdder(
        private val screen: TaxiBookingScreen,
        private val connection: Connection,
        private val target: RouteItem,
        private val mapViewModel: MapViewModel
) {

    /**
     * Returns without doing anything when the screen has no map view model, or when the add call
     * or its awaited result is null.
     */
    suspend fun addMapData() {
        (screen.mapViewModel ?: return)
                .addToMapAsync(connection)
                ?.await()
                ?.let { mapData: MapData ->
                    when (target) {
                        is Connection -> {
                            val viewPadding = getRecommendedPadding(
                                    screen.requireContext(),
                                    connection,
                                    connection.getSection(0)
                            )
                            mapViewModel.setMapData(mapData, true, viewPadding)
                        }
                        is ConnectionSection -> {
                            val viewPadding = getRecommendedPadding(
                                    screen.requireContext(),
                                    connection,
                                    target
                            )
                            mapViewModel.setSectionMapData(target, true, viewPadding)
                        }
                        else -> {
                        }
                    }
                }
    }

}
