/*
 * Pairs map location parameters with a marker style config, compared by value.
 */
package talnolor

import de.talnolor.maps.LocationParams

data class LocationWithStyle(
    val location: LocationParams,
    val style: MapMarkerStyleConfig
)
