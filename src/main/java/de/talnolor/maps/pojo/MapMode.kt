/*
 * Holds the settings of one map mode, read and written through MapModeSerializer. getMapType turns
 * the two system flags into a MapType. isValid first applies the style restriction, then requires
 * at least one usable source: a system map, a non-blank tile URL, or a style URL.
 */
package de.talnolor.maps.pojo

import de.talnolor.maps.MapType
import kotlinx.serialization.Serializable

@Serializable(with = MapModeSerializer::class)
data class MapMode(
    var id: String,
    var nameKey: String? = null,
    var name: String? = null,
    var previewImageName: String? = null,
    var styleUrl: String? = null,
    var urls: List<String> = emptyList(),
    var retinaUrls: List<String> = emptyList(),
    var hosts: String? = null,
    var systemModeMap: Boolean,
    var systemModeSatellite: Boolean,
    var noticeKey: String? = null,
    var notice: String? = null,
    var offlineSupport: OfflineSupport? = null,
    var boundingBox: BoundingBox? = null,
    var boundingBoxMax: BoundingBox? = null,
    var alpha: Int? = null,
    val availableInStyle: List<String>? = null,
    override var minZoomlevel: Int? = null,
    override var maxZoomlevel: Int? = null
) : Zoomable {

    /**
     * systemModeMap is checked first, so if both flags are true the result is NORMAL, not
     * SATELLITE.
     */
    fun getMapType(): MapType {
        return when {
            systemModeMap -> MapType.NORMAL
            systemModeSatellite -> MapType.SATELLITE
            else -> MapType.EMPTY
        }
    }

    fun isValid(mapStyle: String): Boolean {
        // A null availableInStyle allows every style, while an empty list rejects all of them.
        if ((availableInStyle != null && !availableInStyle.contains(mapStyle)))
            return false

        // Blank entries in the URL lists and a blank styleUrl do not count, so urls = [" "] alone
        // gives false.
        return systemModeMap
                || systemModeSatellite
                || urls.any { it.isNotBlank() }
                || retinaUrls.any { it.isNotBlank() }
                || !styleUrl.isNullOrBlank()
    }

}
