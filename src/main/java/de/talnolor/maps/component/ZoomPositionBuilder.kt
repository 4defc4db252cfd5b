package de.talnolor.maps.component

import de.talnolor.data.GeoPoint
import de.talnolor.maps.MapAnimationCallback
import de.talnolor.maps.events.CameraEvent
import kotlinx.serialization.Serializable

/**
 * A [CameraEvent] that also serves as a builder.
 *
 * This builder exists to make it easier to configure the parameters of the map camera.
 * The setters of zoomCurrentPosition, padding and callback are hidden from Java (@JvmSynthetic),
 * so Java sees only the chaining setZoomCurrentPosition, setPadding and setCallback.
 */
@Serializable
open class ZoomPositionBuilder(
    @get:JvmName("zoomCurrentPosition")
    @set:JvmSynthetic
    var zoomCurrentPosition: Boolean = false,
    override var bounds: Array<GeoPoint?> = arrayOf(),
    override var isAnimated: Boolean = false,
    override var zoom: Float? = DEFAULT_ZOOM_LEVEL,
    override var bearing: Float? = null,
    override var tilt: Float? = null,
    @set:JvmSynthetic
    var padding: Int? = null,
    @set:JvmSynthetic
    var callback: MapAnimationCallback? = null,
    override var userInteraction: Boolean = false
) : CameraEvent {

    override val center: GeoPoint?
        get() = when {
            // A set zoomCurrentPosition or empty bounds yields no center.
            bounds.isNotEmpty() && !zoomCurrentPosition -> {
                // A single bound is the center itself. With more, only the first two count.
                when (bounds.size) {
                    1 -> bounds.first()
                    else -> {
                        // Midpoint of the first two bounds, or null if one of them is missing
                        val latitude = bounds[0]?.latitude?.let { first -> bounds[1]?.latitude?.plus(first)?.div(2) }
                        // Plain average of the coordinates, e.g. (10, 20) and (12, 24) give (11,
                        // 22).
                        val longitude = bounds[0]?.longitude?.let { first -> bounds[1]?.longitude?.plus(first)?.div(2) }
                        if (latitude != null && longitude != null) GeoPoint(latitude, longitude) else null
                    }
                }
            }
            else -> null
        }

    /**
     * Copies every camera setting except userInteraction, which keeps this instance's value.
     * Returns this for chaining.
     */
    fun applyFrom(builder: ZoomPositionBuilder): ZoomPositionBuilder = this.apply {
        zoom = builder.zoom
        bearing = builder.bearing
        bounds = builder.bounds
        callback = builder.callback
        isAnimated = builder.isAnimated
        padding = builder.padding
        tilt = builder.tilt
        zoomCurrentPosition = builder.zoomCurrentPosition
    }

    fun setBearingValue(bearing: Float?) = apply { this.bearing = bearing }

    /** Centers on the point: a single bound is the center. */
    fun setCenterPoint(point: GeoPoint?) = setBoundsValue(point)

    /**
     * The vararg arrives as Array<out GeoPoint?>. The cast lets it be stored as Array<GeoPoint?>.
     */
    @Suppress("UNCHECKED_CAST")
    fun setBoundsValue(vararg bounds: GeoPoint?) = apply { this.bounds = bounds as Array<GeoPoint?> }

    fun setCallback(callback: MapAnimationCallback?) = apply { this.callback = callback }

    fun setIsAnimated(isAnimated: Boolean) = apply { this.isAnimated = isAnimated }

    fun setPadding(padding: Int?) = apply { this.padding = padding }

    fun setTiltValue(tilt: Float?) = apply { this.tilt = tilt }

    fun setUserInteractionValue(userInteraction: Boolean) =
        apply { this.userInteraction = userInteraction }

    fun setZoomCurrentPosition(zoomCurrentPosition: Boolean) =
        apply { this.zoomCurrentPosition = zoomCurrentPosition }

    fun setZoomValue(zoom: Float?) = apply { this.zoom = zoom }

    companion object {
        const val DEFAULT_ZOOM_LEVEL = 14.5f
    }

    /**
     * Returns this same object, so setters called on the result change this event.
     */
    override fun toZoomPositionBuilder(): ZoomPositionBuilder = this
}
