/*
 * Builds the bitmaps that mark a selected map location, and maps marker sizes and bounding boxes
 * to resource and geo types. A location with a marker appearance is rendered by
 * MapMarkerBitmapGenerator. Without one, favorites get a badged, tinted bitmap, and other types
 * get a halo around their avatar from the bitmap overload of createSelectedBitmap. Halo size comes
 * from a scale-factor resource, and its colour and alpha come from colour and integer resources,
 * which haloColor also combines. The halo helpers return new ARGB_8888 bitmaps that carry the
 * source bitmap's density.
 */
package de.talnolor.maps.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.TypedValue
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.core.graphics.scale
import de.talnolor.data.GeoRect
import de.talnolor.mapcore.R
import de.talnolor.maps.LocationParams
import de.talnolor.maps.LocationParamsType
import de.talnolor.maps.pojo.BoundingBox
import de.talnolor.utils.AppUtils
import de.talnolor.utils.GraphicUtils
import de.talnolor.utils.LocationResourceProvider
import talnolor.MapMarkerBitmapGenerator
import talnolor.MarkerSize
import kotlin.math.min
import kotlinx.coroutines.runBlocking

/**
 * Returns null when there is no marker appearance, the type is not FAVORITE and neither lp.bitmap
 * nor lp.resource yields an avatar.
 */
internal fun createSelectedBitmap(context: Context, lp: LocationParams): Bitmap? {
    // The inner return leaves the function directly, and runBlocking holds the calling thread
    // until the icon has been rendered.
    return lp.markerAppearance?.let {
        return runBlocking {
            MapMarkerBitmapGenerator.renderLocationIcon(context, it).bitmap
        }
    } ?: run {
        var avatar = lp.bitmap
        // A resource id of 0 means there is no resource, so decoding is skipped.
        if (avatar == null && lp.resource != 0) {
            avatar = BitmapFactory.decodeResource(context.resources, lp.resource)
        }

        var selectedAvatar: Bitmap? = null
        when (lp.type) {
            LocationParamsType.FAVORITE -> {
                val badgeSize = lp.markerAppearance?.style?.markerSize?.getIconDimen()
                    ?: R.dimen.haf_map_marker_favorite_diameter
                val size = context.resources.getDimensionPixelSize(badgeSize)
                val anchorX =
                    context.resources.getDimensionPixelSize(R.dimen.haf_map_marker_favorite_selected_anchor_x)
                val anchorY =
                    context.resources.getDimensionPixelSize(R.dimen.haf_map_marker_favorite_selected_anchor_y)
                val background = LocationResourceProvider(context, lp.location).mapDrawable
                val mapBadge = AppUtils.obtainResourceIdFromAttribute(
                    context.applicationContext,
                    R.attr.mapFavoriteMarker
                )
                // Anchor fractions are passed as whole percentages, so an anchor of 0.5 becomes
                // 50. The SRC_IN filter recolours drawn pixels with the halo colour while keeping
                // their alpha.
                selectedAvatar = GraphicUtils.createScaledBadgedBitmap(
                    background,
                    ContextCompat.getDrawable(context, mapBadge),
                    size,
                    anchorX,
                    anchorY,
                    (lp.anchor.x * 100).toInt(),
                    (lp.anchor.y * 100).toInt(),
                    true,
                    PorterDuffColorFilter(haloColor(context), PorterDuff.Mode.SRC_IN)
                )
            }
            else -> {
                // Non-favorite types without an avatar leave selectedAvatar null.
                if (avatar != null) {
                    selectedAvatar =
                        createSelectedBitmap(context, avatar, lp.anchor.x.toFloat(), lp.anchor.y.toFloat())
                }
            }
        }

        return selectedAvatar
    }
}

/**
 * Draws a filled circle in the livemap halo colour and alpha behind the centred original, on a
 * bitmap enlarged by the livemap scale factor. For example, a 40x40 icon with factor 1.5 gives a
 * 60x60 bitmap, a circle of radius 30 at (30,30) and the icon at (10,10).
 */
internal fun createSelectedLivemapBitmap(context: Context, original: Bitmap): Bitmap {
    val outValue = TypedValue()
    // outValue.float is read directly, so the resource must hold a plain float factor rather than
    // a dimension.
    context.resources.getValue(
        R.dimen.haf_livemap_marker_halo_scalefactor, outValue,
        true
    )
    val xStretched = (original.width * outValue.float).toInt()
    val yStretched = (original.height * outValue.float).toInt()
    val paint: Paint = Paint()
    paint.isAntiAlias = true
    paint.color = ContextCompat.getColor(context, R.color.haf_livemap_marker_halo)
    paint.alpha = context.resources.getInteger(R.integer.haf_livemap_marker_halo_alpha)
    val retBitmap =
        Bitmap.createBitmap(xStretched, yStretched, Bitmap.Config.ARGB_8888)
    retBitmap.density = original.density
    val canvas = Canvas(retBitmap)
    val cx = xStretched / 2f
    val cy = yStretched / 2f
    // The radius is half the shorter side, so the circle fits inside a bitmap that is not square.
    val r = min(xStretched, yStretched) / 2f
    canvas.drawCircle(cx, cy, r, paint)
    canvas.drawBitmap(
        original,
        (xStretched - original.width) / 2f,
        (yStretched - original.height) / 2f,
        null
    )
    return retBitmap
}

/**
 * Maps a marker size to a dimension resource id. HIDDEN, NORMAL and CUSTOM share one size chosen
 * by the HCI version code: below 157.0 it is the default diameter, otherwise the normal size.
 */
fun MarkerSize.getIconDimen(): Int {
    return when (this) {
        MarkerSize.DOT -> R.dimen.haf_map_marker_size_dot
        MarkerSize.SMALL -> R.dimen.haf_map_marker_size_small
        MarkerSize.HIDDEN,
        MarkerSize.NORMAL,
        MarkerSize.CUSTOM -> if (AppUtils.getHciVersionCode() < 157.0) {
            R.dimen.haf_map_marker_default_diameter
        } else {
            R.dimen.haf_map_marker_size_normal
        }
        MarkerSize.LARGE -> R.dimen.haf_map_marker_size_large
    }
}

/**
 * The halo alpha resource replaces any alpha that baseColor carries; without baseColor the map
 * halo colour is used.
 */
internal fun haloColor(context: Context, baseColor: Int? = null): Int {
    val color = baseColor ?: ContextCompat.getColor(context, R.color.haf_map_marker_halo)
    return ColorUtils.setAlphaComponent(color, context.resources.getInteger(R.integer.haf_map_marker_halo_alpha))
}


/**
 * Returns a new bitmap, larger by the halo scale factor, holding a halo-coloured silhouette of
 * original at halo alpha, with original drawn at its own size on top and offset by the anchor
 * fractions.
 */
internal fun createSelectedBitmap(context: Context, original: Bitmap, anchorX: Float = 0.5f, anchorY: Float = 0.5f): Bitmap {
    val outValue = TypedValue()
    context.resources.getValue(
        R.dimen.haf_map_marker_halo_scalefactor, outValue,
        true
    )
    val xStretched = (original.width * outValue.float).toInt()
    val yStretched = (original.height * outValue.float).toInt()
    val stretched = original.scale(xStretched, yStretched)
    val stretchedCanvas = Canvas(stretched)
    val p: Paint = Paint()
    p.isAntiAlias = true
    // The filter paints the halo colour over the pixels, and SRC_IN keeps only what lies over
    // opaque parts of the stretched copy, turning it into a silhouette of the marker shape.
    p.colorFilter = PorterDuffColorFilter(ContextCompat.getColor(context, R.color.haf_map_marker_halo), PorterDuff.Mode.SRC_ATOP)
    p.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
    stretchedCanvas.drawBitmap(stretched, 0f, 0f, p)
    val selectedBitmap = Bitmap.createBitmap(xStretched, yStretched, Bitmap.Config.ARGB_8888)
    selectedBitmap.density = original.density
    val canvas = Canvas(selectedBitmap)

    val diffX = stretched.width - original.width
    val diffY = stretched.height - original.height
    // The original sits at the anchor fraction of the size difference. With 40x40, factor 1.5 and
    // anchor (0.5, 1.0) the difference is 20, so the rect is (10, 20, 50, 60) and the original
    // touches the bottom edge.
    val selectedRectF = RectF(
        anchorX * diffX,
        anchorY * diffY,
        stretchedCanvas.width - ((diffX) - (anchorX * diffX)),
        stretchedCanvas.height - ((diffY) - (anchorY * diffY))
    )
    // The reset drops the filter and xfermode before drawing onto the result.
    p.reset()
    p.isAntiAlias = true
    p.isFilterBitmap = true
    p.alpha = context.resources.getInteger(R.integer.haf_map_marker_halo_alpha)

    canvas.drawBitmap(stretched, 0f, 0f, p)
    // A null source rect draws the whole original, and the destination rect always has the
    // original's width and height, so it is not scaled.
    canvas.drawBitmap(original, null, selectedRectF, null)

    // The stretched silhouette is only an intermediate and is released once it has been copied
    // into the result.
    stretched.recycle()
    return selectedBitmap
}

/**
 * A null box maps to null; otherwise the corners are passed in the order min latitude, min
 * longitude, max latitude, max longitude.
 */
internal fun getGeoRect(box: BoundingBox?): GeoRect? {
    if (box == null) {
        return null
    }
    return GeoRect(box.minLatitude, box.minLongitude, box.maxLatitude, box.maxLongitude)
}
