/*
 * A serializable latitude and longitude pair, encoded under a fixed serial name independent of the
 * Kotlin class.
 */
package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.spf.service.GeoLocationDto")
internal data class SpfGeoLocationDto (

    val lat: Double,
    val lng: Double

    ) {

    /**
     * Prints the short GeoLocationDto name instead of the class name.
     */
    override fun toString(): String {
        return "GeoLocationDto(lat=$lat, lng=$lng)"
    }
}
