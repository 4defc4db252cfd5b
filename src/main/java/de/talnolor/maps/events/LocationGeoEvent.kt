package de.talnolor.maps.events

import de.talnolor.data.GeoPoint
import de.talnolor.data.Location
import de.talnolor.maps.LocationParams

/**
 * A location marker on the map was touched.
 */
class LocationGeoEvent(val location: Location, val locationParams: LocationParams? = null) : GeoEvent(GeoPoint(location))
