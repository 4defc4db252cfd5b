/*
 * Holds one map mode's settings as a kotlinx-serializable record whose optional fields default to
 * null or empty lists, and supplies the zoom bounds required by Zoomable. hasOnlyID tells whether
 * a record carries nothing but its identifier.
 */
package de.talnolor.maps.pojo

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Serialized under the name "MapMode"; id is the only property without a default, so input must
 * provide it.
 */
@Serializable
@SerialName("MapMode")
data class MapModeSurrogate(
    var id: String,
    var nameKey: String? = null,
    var name: String? = null,
    var previewImageName: String? = null,
    var styleUrl: String? = null,
    var urls: List<String> = emptyList(),
    var retinaUrls: List<String> = emptyList(),
    var hosts: String? = null,
    var systemModeMap: Boolean = false,
    var systemModeSatellite: Boolean = false,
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
     * @return true if only id is set, false otherwise
     */
    fun hasOnlyID(): Boolean {
        // An empty id gives false. The two system-mode flags are never checked, so id "x" with
        // systemModeMap true still returns true.
        return id.isNotEmpty() && nameKey == null && name == null && styleUrl == null && hosts == null && noticeKey == null &&
                notice == null && offlineSupport == null && previewImageName == null && boundingBox == null && boundingBoxMax == null &&
                minZoomlevel == null && maxZoomlevel == null && alpha == null && urls.isEmpty() && retinaUrls.isEmpty() && availableInStyle == null
    }
}
