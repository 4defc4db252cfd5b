/*
 * Serializable longitude and latitude pair, encoded under a fixed serial name rather than its
 * class name.
 */
package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.haconmap.api.geojson.GeoPointSurrogate")
data class GeoPointSurrogate(val longitude: Double, val latitude: Double)
