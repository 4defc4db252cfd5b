/*
 * Renders a grouped map marker into a bitmap. Each drawable in the group is first rendered as its
 * own small location icon, and the icons are added to an inflated row layout. The layout is then
 * measured, laid out and drawn onto an ARGB canvas. Favorites get an extra marker drawn onto the
 * same canvas. The returned anchor sits at the horizontal centre and just above the bubble tip.
 */
package talnolor

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.PointF
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import de.talnolor.mapcore.R
import de.talnolor.maps.LocationParamsType

suspend fun renderGroupIcon(groupState: StyledMarkerAppearance, context: Context, isFocused: Boolean): MarkerBitmap? {
    // Returns null when the group holds exactly one drawable, and also for the DOT and SMALL sizes
    // below.
    if (groupState.drawables.size == 1) {
        return null
    }
    val markerSize = groupState.style.markerSize
    if (markerSize == MarkerSize.DOT || markerSize == MarkerSize.SMALL) {
        return null
    }
    // The view is inflated without a parent because it is only drawn onto a bitmap and is never
    // attached.
    val groupMarkerView = View.inflate(context, R.layout.haf_view_group_marker_layout, null /* root */)
    groupMarkerView
        .findViewById<View>(R.id.haf_map_marker_group_background)
        .setBackgroundResource(
            if (isFocused) R.drawable.haf_map_group_marker_selected else R.drawable.haf_map_group_marker
        )
    val productList = groupMarkerView.findViewById<LinearLayout>(R.id.haf_map_marker_group_product_list)
    val productIcons = groupState.drawables.map { drawableAppearance ->
        val icon = ImageView(context)
        // Each product icon reuses the group's zoom level, size and cluster settings, but with no
        // overlay. It is rendered as a NORMAL appearance with one drawable.
        val productConfig = MapMarkerStyleConfig(
            groupState.style.minZoomLevel,
            groupState.style.markerSize,
            OverlayMode.NONE,
            groupState.style.clusterMode,
            groupState.style.clusterIcon
        )
        val productMarker = MapMarkerBitmapGenerator.renderLocationIcon(
            context,
            StyledMarkerAppearance(
                listOf(drawableAppearance),
                productConfig,
                LocationParamsType.NORMAL,
                false,
                false
            )
        )
        icon.setImageBitmap(productMarker.bitmap)
        icon
    }
    // At most four icons are shown. With five or more, the first four are added and a dots image
    // follows, so six icons give four icons plus dots.
    if (productIcons.size > 4) {
        var startIndex = 0
        productIcons
            .slice(startIndex until startIndex + 4)
            .forEach(productList::addView)
        val dotsView = ImageView(context)
        // Ordinals 2 and 4 share the normal dots and ordinal 3 uses the large dots. Any other
        // ordinal passes resource 0.
        dotsView.setImageResource(when (markerSize.ordinal) {
            2 -> R.drawable.haf_map_marker_group_normal_dots
            3 -> R.drawable.haf_map_marker_group_large_dots
            4 -> R.drawable.haf_map_marker_group_normal_dots
            else -> 0
        })
        productList.addView(dotsView)
    } else {
        productIcons.forEach(productList::addView)
    }

    // Unspecified specs let the view take its natural size, and that size becomes the bitmap size.
    groupMarkerView.measure(
        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
    )
    val resources = context.resources
    // The badge inset is chosen by size ordinal in the same way as the dots image.
    val offset = resources.getDimensionPixelSize(
        when (markerSize.ordinal) {
            2 -> R.dimen.haf_map_marker_badge_inset_normal
            3 -> R.dimen.haf_map_marker_badge_inset_large
            4 -> R.dimen.haf_map_marker_badge_inset_normal
            else -> 0
        }
    )
    val favoriteSize = context.resources.getDimensionPixelSize(R.dimen.haf_map_marker_favorite_diameter)
    val width = groupMarkerView.getMeasuredWidth()
    val height = groupMarkerView.getMeasuredHeight()
    val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bitmap)
    // Layout must come after measure and before draw, or the children have no bounds and nothing
    // is painted.
    groupMarkerView.layout(0,
            0,
            width,
            height)
    groupMarkerView.draw(canvas)
    if (groupState.markerType == LocationParamsType.FAVORITE) {
        MapMarkerBitmapGenerator.drawFavoriteMarker(
            context,
            canvas,
            offset,
            favoriteSize,
            favoriteSize / 2 + 10,
            width - favoriteSize
        )
    }
    val tipHeight = context.getResources().getInteger(R.integer.haf_map_offset_bubble_tip)
    // Anchor x is centred. For a height of 100 and tip of 10, y is (100 - 10) /
    // 100 = 0.9.
    val anchor = PointF(
        0.5f,
        (canvas.getHeight() - tipHeight).toFloat() / canvas.getHeight()
    )
    return MarkerBitmap(bitmap, anchor)
}
