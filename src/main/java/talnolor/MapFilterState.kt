package talnolor

import de.talnolor.data.Journey
import de.talnolor.maps.data.MapData
import java.lang.ref.WeakReference

/**
 * What the map is narrowed to: the connection and the journey last added to it, with their map
 * data, and the live map's product selection.
 */
data class MapFilterState(
    val connection: Connection? = null,
    val connectionMapData: WeakReference<MapData>? = null,
    val journey: Journey? = null,
    val journeyMapData: WeakReference<MapData>? = null,
    val liveMapState: LiveMapState? = null
) {
    fun hasConnectionFilter(): Boolean = connection != null

    fun hasJourneyFilter(): Boolean = journey != null
}
