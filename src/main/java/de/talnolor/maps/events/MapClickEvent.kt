package de.talnolor.maps.events

import de.talnolor.data.GeoPoint

/**
 * The map itself was touched at [geoPoint], not a marker; [isLong] for a long click.
 */
class MapClickEvent(geoPoint: GeoPoint, val isLong: Boolean = false) : GeoEvent(geoPoint)
