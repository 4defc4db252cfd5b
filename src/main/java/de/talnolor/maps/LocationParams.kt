/*
 * Bundles how one location is drawn as a map marker: icon resource or bitmap, anchor, priority,
 * title, appearance, selection and clustered locations. The z-index starts at 1009 plus the
 * location's own z-index, and both mutators change it in place and return this object for
 * chaining.
 */
package de.talnolor.maps

import android.graphics.Bitmap
import android.graphics.PointF
import de.talnolor.data.Location
import talnolor.StyledMarkerAppearance

data class LocationParams @JvmOverloads constructor(
        val location: Location,
        val resource: Int = 0,
        val type: LocationParamsType,
        var bitmap: Bitmap? = null,
        var anchor: PointF = PointF(0.5f, 0.5f),
        var iconPriority: Int = PRIORITY_NORMAL,
        var zIndex: Float = 1009f + location.getZIndex(),
        var title: String? = location.name,
        var markerAppearance: StyledMarkerAppearance? = null,
        val selected: Boolean = false,
        val clusteredLocations: List<Location> = emptyList()
) {
    fun incZIndex(add: Float): LocationParams {
        zIndex += add
        return this
    }

    /**
     * Replaces the z-index rather than adding to it, so the location's own contribution is
     * dropped; an offset of 5 gives 1014.
     */
    fun setZIndexOffset(offset: Float): LocationParams {
        zIndex = offset + 1009f
        return this
    }

    companion object {

        /**
         * Each icon priority level is double the one below it.
         */
        const val PRIORITY_NORMAL = 1000
        const val PRIORITY_IMPORTANT = 2000
        const val PRIORITY_CRITICAL = 4000
    }
}
