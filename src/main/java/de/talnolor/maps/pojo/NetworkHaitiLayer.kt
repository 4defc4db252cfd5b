/*
 * Mutable network layer whose properties override those of BaseHaitiLayer; encoding and decoding
 * go through NetworkHaitiLayerSerializer rather than a generated serializer.
 */
package de.talnolor.maps.pojo

import kotlinx.serialization.Serializable

/**
 * Only id lacks a default, so it must be given when constructing directly; enabled starts as true.
 */
@Serializable(with = NetworkHaitiLayerSerializer::class)
data class NetworkHaitiLayer(
        var enabled: Boolean = true,
        override var id: String,
        override var url: String? = null,
        override var retinaUrl: String? = null,
        override var hosts: String? = null,
        override var onlyOnline: Boolean = false,
        override var boundingBox: BoundingBox? = null,
        override var boundingBoxMax: BoundingBox? = null,
        override var notice: String? = null,
        override var alpha: Int? = null,
        override var minZoomlevel: Int? = null,
        override var maxZoomlevel: Int? = null)
    : BaseHaitiLayer()
