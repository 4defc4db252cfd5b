package de.talnolor.maps.events

import de.talnolor.data.GeoPoint

/**
 * Something the user touched on the map, at [geoPoint].
 */
open class GeoEvent(val geoPoint: GeoPoint)
