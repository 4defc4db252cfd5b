package de.talnolor.maps.pojo

import kotlinx.serialization.Serializable
import kotlin.math.max
import kotlin.math.min

@Serializable(with = BaseHaitiLayerSerializer::class)
abstract class BaseHaitiLayer : Zoomable {

    abstract var url: String?
    abstract var alpha: Int?
    abstract var retinaUrl: String?
    abstract var notice: String?
    abstract var hosts: String?
    abstract var onlyOnline: Boolean
    abstract var boundingBox: BoundingBox?
    abstract var boundingBoxMax: BoundingBox?
    abstract var id: String

    /**
     * [alpha] value in a percent range between 0 and 1.
     *
     * If the [alpha] value is not set, then it returns 1 for 100% opacity.
     */
    val alphaValue
        get() = alpha?.let {
            // alpha is a percentage clamped to 0..1: 50 gives 0.5, 150 gives 1, and -20 gives 0.
            max(0f, min(1f, it.toFloat() / 100f))
        } ?: 1f
}
