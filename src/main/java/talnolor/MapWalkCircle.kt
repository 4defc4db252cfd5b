package talnolor

import de.talnolor.data.GeoPoint
import de.talnolor.maps.pojo.WalkCircle

/** A walk circle of the map's configuration ([circle]) drawn around [center], the own position. */
data class MapWalkCircle(val circle: WalkCircle, val center: GeoPoint)
