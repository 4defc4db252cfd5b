package de.talnolor.data

import android.graphics.Color
import org.json.JSONObject

/**
 * A geometry shown on the map: GeoJSON data with a title, an optional web page and icon. Its
 * drawing style is read from the GeoJSON "properties" (simplestyle keys "fill", "fill-opacity",
 * "stroke", "stroke-width", "stroke-opacity" and "zIndex"); unset keys give null.
 */
class MapGeometry(
    val id: String?,
    val geoJson: JSONObject,
    val title: String?,
    val url: String?,
    val iconResName: String?
) {
    private val properties: JSONObject? = geoJson.optJSONObject("properties")

    /** Fill colour as ARGB, or null. */
    val fillColor: Long? = color("fill")

    val fillOpacity: Double? = number("fill-opacity")

    /** Stroke colour as ARGB, or null. */
    val strokeColor: Long? = color("stroke")

    val strokeWidth: Double? = number("stroke-width")

    val strokeOpacity: Double? = number("stroke-opacity")

    val zIndex: Int? = number("zIndex")?.toInt()

    private fun number(key: String): Double? =
        properties?.takeIf { it.has(key) }?.optDouble(key)?.takeUnless { it.isNaN() }

    private fun color(key: String): Long? =
        properties?.optString(key, null)?.let {
            try {
                Color.parseColor(it).toLong() and 0xFFFFFFFFL
            } catch (e: IllegalArgumentException) {
                null
            }
        }

    /**
     * Geometries with the same id are the same geometry.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MapGeometry) return false
        return id == other.id
    }

    override fun hashCode(): Int = id?.hashCode() ?: 0
}
