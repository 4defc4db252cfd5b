package de.talnolor.maps

import android.graphics.Color
import de.talnolor.data.GeoPoint

/**
 * A class that represents a circular figure on a map.
 *
 * The class stores the geographic center and the radius of the circle. It also provides
 * properties for getting and setting the width, style, z-index and highlight state of the circle.
 *
 */
data class MapCircle(
        /**
         * The geographic coordinates of the center of the circle.
         */
        val center: GeoPoint,

        /**
         * The radius of the circle.
         */
        val radius: Float,

        /**
         * The fill color for the circle.
         */
        override val colorBg: Int,

        /**
         * The width of the circle's stroke.
         */
        override var width: Float,

        /**
         * The style of the circle's stroke.
         * The default value is [ShapeStyle.DASHED_STROKED].
         */
        override var style: ShapeStyle = ShapeStyle.DASHED_STROKED,

        /**
         * The z-index of the circle.
         * The default value is 0.
         */
        override var zIndex: Int = 0,

        /**
         * Determines if the circle should be highlighted or not.
         * The default value is false.
         */
        override var highlight: Boolean = false
) : MapShape {
    /**
     * The foreground color is fixed to Color.TRANSPARENT rather than taken as a parameter, so
     * callers reading colorFg through MapShape always get a transparent value for a circle, and
     * only colorBg carries a visible color.
     */
    override val colorFg: Int
        get() = Color.TRANSPARENT
}
