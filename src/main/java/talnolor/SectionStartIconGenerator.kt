/*
 * Builds a start marker bitmap by combining a marker image with an icon that is scaled to fit
 * inside the outline. In the default layout the marker is drawn below the icon. In the on-top
 * layout a different marker, sized by its own dimension, is drawn over the icon. Returns null only
 * if the marker bitmap cannot be loaded.
 */
package talnolor

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import de.talnolor.app.MainConfig
import de.talnolor.mapcore.R
import de.talnolor.utils.AppUtils
import de.talnolor.utils.GraphicUtils

class SectionStartIconGenerator(
    private val showLocationMarkerOnTop: Boolean,
    private val context: Context,
    private val iconResId: Int
) {
    fun generate(): Bitmap? {
        val config = MainConfig.instance
        // On-top applies only when both the config flag, which defaults to false, and the
        // constructor argument are true.
        val onTop = config.getBoolean(
            "MAP_ROUTE_SHOW_LOCATION_MARKER_ON_TOP",
            false
        ) && showLocationMarkerOnTop

        val size = context.resources.getDimensionPixelSize(
            R.dimen.haf_map_marker_start_diameter
        )
        val outline = context.resources.getDimensionPixelSize(
            R.dimen.haf_map_marker_start_outline
        )

        val markerAttrId = if (!onTop) {
            R.attr.mapLocationMarkerStartBlanko
        } else {
            R.attr.mapProdMarkerA
        }

        val markerId = AppUtils.obtainResourceIdFromAttribute(context.applicationContext, markerAttrId)

        val markerSize = if (onTop) {
            context.resources.getDimensionPixelSize(R.dimen.haf_map_marker_start_marker_diameter)
        } else {
            size
        }

        val markerIcon = GraphicUtils.getScaledBitmapOrNull(context, markerId, markerSize) ?: return null
        // The icon is smaller than size by the outline on each side. If it is null, the marker is
        // still returned.
        val icon = GraphicUtils.getScaledBitmapOrNull(context, iconResId, size - outline * 2)

        // This centers the size-wide area on a marker that may be larger or smaller. Example:
        // marker width 60 and size 40 give an offset of 10.
        val markerStartXOffset = if (onTop) ((markerIcon.width - size).toFloat() / 2f) else 0f
        val markerStartYOffset = if (onTop) ((markerIcon.height - size).toFloat() / 2f) else 0f

        // With width 60, offset 10 and outline 3, the rect spans 13 to 47. That is 34 pixels,
        // which matches the icon size.
        val rect = RectF(
            markerStartXOffset + outline,
            markerStartYOffset + outline,
            markerIcon.width - outline - markerStartXOffset,
            markerIcon.height - outline - markerStartYOffset
        )

        // The output takes the marker's dimensions and config. The order of the draw calls decides
        // which layer ends up on top.
        return Bitmap.createBitmap(markerIcon.width, markerIcon.height, markerIcon.config).run {
            val canvas = Canvas(this)
            if (!onTop) {
                canvas.drawBitmap(markerIcon, 0.0f, 0.0f, null)
            }
            if (icon != null) canvas.drawBitmap(icon, null, rect, Paint(Paint.ANTI_ALIAS_FLAG))
            if (onTop) {
                canvas.drawBitmap(markerIcon, 0.0f, 0.0f, null)
            }
            this
        }
    }
}
