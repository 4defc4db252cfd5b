/*
 * Holds the serializable form of a network tile layer, written under the name "NetworkHaitiLayer"
 * with both bounding boxes passed through BoundingBoxSerializer, plus a check for whether anything
 * besides the id was filled in.
 */
package de.talnolor.maps.pojo

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Serialized form of a map layer whose tiles are loaded from the network.
 */
@Serializable
@SerialName("NetworkHaitiLayer")
data class NetworkHaitiLayerSurrogate(
        var enabled: Boolean = true,
        override var id: String,
        override var url: String? = null,
        override var retinaUrl: String? = null,
        override var hosts: String? = null,
        override var onlyOnline: Boolean = false,
        @Serializable(with = BoundingBoxSerializer::class)
        override var boundingBox: BoundingBox? = null,
        @Serializable(with = BoundingBoxSerializer::class)
        override var boundingBoxMax: BoundingBox? = null,
        override var notice: String? = null,
        override var alpha: Int? = null,
        override var minZoomlevel: Int? = null,
        override var maxZoomlevel: Int? = null
) : BaseHaitiLayer() {

    /**
     * Returns true only when every optional field still has its default, so the layer carries
     * nothing beyond its id; enabled is not consulted.
     */
    fun hasOnlyID(): Boolean {
        // An empty id always yields false, and onlyOnline set to true also counts as extra data.
        return id.isNotEmpty()
                && retinaUrl == null
                && url == null
                && hosts == null
                && !onlyOnline
                && boundingBox == null
                && boundingBoxMax == null
                && notice == null
                && alpha == null
                && minZoomlevel == null
                && maxZoomlevel == null
    }
}
