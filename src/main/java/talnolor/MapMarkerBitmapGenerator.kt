package talnolor

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.TypedValue
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import de.talnolor.mapcore.R
import de.talnolor.maps.LocationParamsType
import de.talnolor.maps.utils.getIconDimen
import de.talnolor.maps.utils.haloColor
import de.talnolor.utils.AppUtils
import de.talnolor.utils.GraphicUtils
import de.talnolor.utils.ProductResourceProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.math.max

/**
 * Generates Bitmaps for diverse markers.
 */
object MapMarkerBitmapGenerator {
    /**
     * Default marker parameters
     */
    val defaultParams = MapMarkerStyleConfig(0, MarkerSize.NORMAL, OverlayMode.NONE, ClusterMode.OFF, null)

    /**
     *
     * Generate a circle bitmap for the destination marker icon.
     *
     * @param context Android context to access resources.
     * @param dimenSize diameter of the dot.
     * @param id color of the dot.
     */
    suspend fun createTargetDotBitmap(context: Context, dimenSize: Int, @ColorInt id: Int): Bitmap =
        withContext(Dispatchers.Default) {
            // Runs on Dispatchers.Default so the bitmap is drawn off the main thread.
            val bitmap = Bitmap.createBitmap(dimenSize, dimenSize, Bitmap.Config.ARGB_8888)
            val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = id
                style = Paint.Style.FILL
            }
            val radius = dimenSize / 2f
            Canvas(bitmap).drawCircle(radius, radius, radius, paint)
            bitmap
        }

    /**
     *
     * Draw favorite marker
     *
     * @param context Android context to access resources.
     * @param canvas canvas to paint on
     * @param badgeSize diameter of the badge and drawable
     * @param badgeInset distance between edge of the point to the extreme edge of the badge
     * @param top y-coordinate of the icon's top edge
     * @param right x-coordinate of the icon's right edge
     */
    fun drawFavoriteMarker(
        context: Context,
        canvas: Canvas,
        badgeInset: Int,
        badgeSize: Int,
        top: Int,
        right: Int
    ) {
        val applicationContext = context.applicationContext
        val favoriteIconResource = AppUtils.obtainResourceIdFromAttribute(
            applicationContext,
            R.attr.mapFavoriteMarker
        )

        // No badge is drawn when the theme attribute yields no drawable.
        val drawable = ContextCompat.getDrawable(context, favoriteIconResource)
        if (drawable != null) {
            val bounds = Rect(0, 0, badgeSize, badgeSize)
            // The badge overlaps the icon's top-right corner by badgeInset on both axes and sticks
            // out by badgeSize - badgeInset. Example: size 16, inset 4, right 60, top 20 gives
            // bounds (56, 8)-(72, 24).
            bounds.offsetTo(right - badgeInset, top - (badgeSize - badgeInset))
            drawable.bounds = bounds
            drawable.draw(canvas)
        }
    }

    /**
     *
     * Generates a groupIcon with different icons stacked on each another
     *
     * @param markerParameters      parameters for the marker style
     * @param markerWidth           maximum width of the icons overlaying each another
     * @param markerHeight          maximum height of the icons overlaying each another
     * @param context               Android context
     * @param shouldAddFavoriteMark if true, an extra icon gets added
     */
    /**
     * Text size of a text item in sp (e.g. "12"), as pixels; unreadable or missing sizes give
     * [DEFAULT_TEXT_SIZE_SP].
     */
    private fun parseTextSize(textSize: String?, context: Context): Float =
        TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_SP,
            textSize?.removeSuffix("sp")?.trim()?.toFloatOrNull() ?: DEFAULT_TEXT_SIZE_SP,
            context.resources.displayMetrics
        )

    private const val DEFAULT_TEXT_SIZE_SP = 12f

    private fun GroupIconRender(
        markerParameters: StyledMarkerAppearance,
        markerWidth: Int,
        markerHeight: Int,
        context: Context,
        shouldAddFavoriteMark: Boolean
    ): MarkerBitmap? {

        // Set marker size to normal because all are icons or text
        val drawableParameters = markerParameters.copy(
            style = markerParameters.style.copy(markerSize = MarkerSize.NORMAL)
        )
        var height: Int
        var width: Int

        // counts the number of all drawables to generate space for it
        var numberOfAllDrawables = 0
        // contains all drawables with bounds set
        val listOfDrawablesToDraw = mutableListOf<Drawable>()

        drawableParameters.drawables.forEach {
            // An empty string counts as no text, so the item goes down the icon branch.
            if (it.text != null && it.text != "") { // item holds text
                val paint = Paint().apply {
                    textSize = parseTextSize(it.textSize, context)
                    color = it.textColor
                }
                val rect = Rect()
                paint.getTextBounds(it.text, 0, it.text!!.length, rect)
                val widthText = rect.width()
                val heightText = rect.height()

                val drawableToAdd = context.getDrawable(R.drawable.textdrawable)!!
                // Text items take the measured text size rather than the full marker size; they
                // are centred vertically below.
                drawableToAdd.bounds = Rect(0, 0, widthText, heightText)
                listOfDrawablesToDraw.add(drawableToAdd) // add all drawables to list, no need to load them twice
            } else { // item holds icon
                if (it.foregroundColor != null) {
                    val item = ContextCompat.getDrawable(context, it.foregroundColor)
                    item?.bounds =
                        Rect(0, 0, markerWidth, markerHeight)// icons have to be synced for superimposition
                    if (item != null) {
                        listOfDrawablesToDraw.add(item)
                    } // add all drawables to list, no need to load them twice
                }
            }
            // Counted even when no drawable was loaded, so every item reserves one slot of
            // markerWidth.
            numberOfAllDrawables++
        }
        // Example: markerWidth 12, markerHeight 48 and three items give 36 x 48 pixels; selected
        // adds 12/3 = 4 and 48/3 = 16.
        width = (markerWidth) * (numberOfAllDrawables)
        height = markerHeight

        // increase marker size if one of the icons is in selected state
        // selected state of icons is not intended to be clearly visible, when there are stacked icons
        // hence it affects only one icon
        if (drawableParameters.selected) {
            width += markerWidth / 3
            height += markerHeight / 3

        }

        // Add height and width for a favorite
        if (shouldAddFavoriteMark) {
            val badgeInset = context.resources.getDimensionPixelSize(R.dimen.haf_map_marker_badge_inset_small)
            val badgeSize = context.resources.getDimensionPixelSize(R.dimen.haf_map_marker_favorite_diameter)

            // Room for the badge overhang above the icons and to their right.
            height += (badgeSize - badgeInset)
            width += (badgeSize - badgeInset)
        }
        val bitmap = Bitmap.createBitmap(
            width,
            height,
            Bitmap.Config.ARGB_8888
        )// the final bitmap depending on the size of the distinct icons
        val canvas = Canvas(bitmap)

        // total width of all icons placed together in the final bitmap
        var totalWidth = 0
        for (drawable in listOfDrawablesToDraw) {
            // Each drawable keeps its own size, is centred vertically, and starts at the left edge
            // of its slot.
            drawable.bounds = Rect(
                totalWidth,
                (height / 2) - (drawable.bounds.height() / 2),
                totalWidth + drawable.bounds.width(),
                (height / 2) + (drawable.bounds.height() / 2)
            )
            if (drawableParameters.selected) { // see comment above about style of selected icons
                // markerSize was forced to NORMAL above, so every selected drawable becomes a
                // square 1.25 times the NORMAL icon size, centred on its slot.
                val drawableAdjustedSize =
                    (context.resources.getDimensionPixelSize(drawableParameters.style.markerSize.getIconDimen()) * 1.25).toInt()
                val bounds = Rect(
                    drawable.bounds.centerX() - (drawableAdjustedSize / 2),
                    drawable.bounds.centerY() - (drawableAdjustedSize / 2),
                    drawable.bounds.centerX() + (drawableAdjustedSize / 2),
                    drawable.bounds.centerY() + (drawableAdjustedSize / 2)
                )
                drawable.bounds = bounds
            }
            drawable.draw(canvas)
            // Slots advance by markerWidth whatever the drawable's width, so wider drawables
            // overlap the next slot.
            totalWidth += markerWidth
        }
        if (shouldAddFavoriteMark) {
            val badgeInset = context.resources.getDimensionPixelSize(R.dimen.haf_map_marker_badge_inset_small)
            val badgeSize = context.resources.getDimensionPixelSize(R.dimen.haf_map_marker_favorite_diameter)
            // draw favorite marker on same position as if 2 icons where stacked ontop of each another
            drawFavoriteMarker(context, canvas, badgeInset, badgeSize, markerHeight / 2, markerWidth)
        }

        // The anchor is the centre of the first slot relative to the bitmap. Example: 6 / 36
        // horizontally and 24 / 48 vertically.
        var anchorPoint = PointF(
            ((markerWidth * 0.5f).toFloat() / width.toFloat()),
            (markerHeight * 0.5f).toFloat() / height.toFloat()
        )
        // if the first drawable is a text element, the anchorPoint is recalculated
        if (listOfDrawablesToDraw.isNotEmpty() && listOfDrawablesToDraw[0].bounds.height() !== markerHeight) {
            anchorPoint = PointF(
                ((markerWidth * 0.5f).toFloat() / width.toFloat()),
                (markerHeight * 0.5f).toFloat() / height.toFloat()
            )

        }
        return MarkerBitmap(bitmap, anchorPoint)
    }


    /**
     * Creates bitmap by using [StyledMarkerAppearance] , [Context]
     * and the drawable given by [StyledMarkerAppearance.foregroundColor].
     * Renders bitmap for the marker. `width` and `height` are determined based on
     * [MapMarkerStyleConfig.markerSize] and additional parameters such as favorite mark, selected, etc.
     *
     * @param markerParameters     the [StyledMarkerAppearance] for the marker.
     * @param context the Android [android.content.Context] to access resources.
     * @see StyledMarkerAppearance
     */
    suspend fun renderLocationIcon(context: Context, markerParameters: StyledMarkerAppearance): MarkerBitmap =
        withContext(Dispatchers.Default) {
            renderLocationIconInBackground(context, markerParameters)
        }

    private suspend fun renderLocationIconInBackground(context: Context, markerParameters: StyledMarkerAppearance): MarkerBitmap {
        // Clusters are checked first and ignore the overlay mode.
        if (markerParameters.markerType == LocationParamsType.CLUSTER) {
            return renderCluster(context, markerParameters)
        }
        if (markerParameters.style.overlayMode == OverlayMode.PROD) {
            val groupIconRendered = withContext(Dispatchers.Default) {
                // Each slot is a quarter of the standard signet width and the full signet height.
                GroupIconRender(
                    markerParameters, context.resources.getDimensionPixelSize(R.dimen.haf_main_marker_signet_size_standard) / 4,
                    context.resources.getDimensionPixelSize(R.dimen.haf_main_marker_signet_size_standard),
                    context,
                    markerParameters.markerType == LocationParamsType.FAVORITE
                )
            }
            if (groupIconRendered != null) {
                return groupIconRendered
            }
        }

        val dimenSize = context.resources.getDimensionPixelSize(markerParameters.style.markerSize.getIconDimen())
        // The halo adds a quarter of the icon size on each side. Example: 40 pixels gives a halo
        // of 10 and a 60-pixel halo shape.
        val dimenHaloSize = if (markerParameters.selected) (dimenSize * 0.25f).toInt() else 0
        val isFavorite = markerParameters.markerType == LocationParamsType.FAVORITE
        val applyAccessibilityPadding = markerParameters.applyAccessibilityPadding
        val badgeInset =
            context.resources.getDimensionPixelSize(
                when (markerParameters.style.markerSize) {
                    MarkerSize.DOT -> R.dimen.haf_map_marker_badge_inset_dot
                    MarkerSize.SMALL -> R.dimen.haf_map_marker_badge_inset_small
                    MarkerSize.NORMAL -> R.dimen.haf_map_marker_badge_inset_normal
                    MarkerSize.LARGE -> R.dimen.haf_map_marker_badge_inset_large
                    MarkerSize.HIDDEN, MarkerSize.CUSTOM -> R.dimen.haf_map_marker_badge_inset_normal
                }
            )
        val badgeSize = context.resources.getDimensionPixelSize(R.dimen.haf_map_marker_favorite_diameter)
        val dimenAccessibilitySize = context.resources.getDimensionPixelSize(R.dimen.haf_map_marker_click_area_size)

        // Calculate exact or quadratic size depending on additional parameters like 'accessibility' or 'badge'.
        val dimenSizeExact: Int = when {
            // only the icon itself
            !applyAccessibilityPadding && !isFavorite -> {
                dimenSize
            }
            // extra room for the badge is added
            !applyAccessibilityPadding && isFavorite -> {
                dimenSize + (badgeSize - badgeInset) * 2
            }
            // all sizes and haloes will be added
            applyAccessibilityPadding && isFavorite -> {
                max(
                    dimenAccessibilitySize,
                    dimenSize + (2 * dimenHaloSize) + (badgeSize - badgeInset) * 2
                )
            }
            // every size except badge will be added
            else -> {
                max(dimenAccessibilitySize, dimenSize + (2 * dimenHaloSize))
            }
        }
        val bitmap = Bitmap.createBitmap(dimenSizeExact, dimenSizeExact, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)

        // Throws when foregroundColor is null or the resource cannot be loaded.
        val drawable = markerParameters.foregroundColor
            ?.let { ContextCompat.getDrawable(context, it) }
            ?: throw Resources.NotFoundException()

        if (markerParameters.selected) {
            // When the canvas is only dimenSize wide, the offset is negative and the halo is
            // clipped to the bitmap.
            val bounds = Rect(0, 0, dimenSize + (2 * dimenHaloSize), dimenSize + (2 * dimenHaloSize))
            bounds.offsetTo(
                (canvas.width - bounds.width()) / 2,
                (canvas.height - bounds.height()) / 2
            )
            drawable.bounds = bounds
            // The halo is the same drawable enlarged and tinted, drawn before the icon so the icon
            // covers its centre.
            drawable.colorFilter = PorterDuffColorFilter(haloColor(context), PorterDuff.Mode.SRC_IN)
            drawable.draw(canvas)
            // Reset so the halo tint is not applied when the icon itself is drawn.
            drawable.colorFilter = null
        }

        val bounds = Rect(0, 0, dimenSize, dimenSize)
        bounds.offsetTo((canvas.width - bounds.width()) / 2, (canvas.height - bounds.height()) / 2)
        drawable.bounds = bounds

        // DOT markers are tinted with the background colour, or haf_primary when it is null.
        if (markerParameters.style.markerSize == MarkerSize.DOT) {
            val color = markerParameters.backgroundColor
                ?: ContextCompat.getColor(context, R.color.haf_primary)
            drawable.colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)
        }

        drawable.draw(canvas)
        drawable.colorFilter = null
        if (isFavorite)
            // Uses the icon bounds, not the canvas, so the badge follows the centred icon.
            drawFavoriteMarker(context, canvas, badgeInset, badgeSize, drawable.bounds.top, drawable.bounds.right)

        // The anchor is the center of the icon relative to the bitmap size,
        // as the bitmap may be larger than the icon.
        val left = drawable.bounds.centerX().toFloat() / canvas.width.toFloat()
        // Example: an icon centred at 42 in an 84-pixel bitmap gives 0.5.
        val top = drawable.bounds.centerY().toFloat() / canvas.height.toFloat()

        val anchorPoint = PointF(left, top)

        return MarkerBitmap(bitmap, anchorPoint)
    }


    private fun renderCluster(context: Context, markerParameters: StyledMarkerAppearance): MarkerBitmap {
        // render the size of cluster
        val paintTextCenter = Paint().apply { color = markerParameters.drawables.firstOrNull()?.foregroundColor ?: Color.WHITE }
        paintTextCenter.textSize = context.resources.getDimensionPixelSize(R.dimen.haf_map_marker_cluster_text_size).toFloat()
        val bounds = Rect()
        paintTextCenter.getTextBounds(markerParameters.clusterSize.toString(), 0, markerParameters.clusterSize.toString().length, bounds)

        // background of the cluster
        val paint = Paint().apply {
            color = markerParameters.backgroundColor ?: context.getColor(R.color.haf_map_cluster_fallback)
        }

        // render prodId if existing
        val drawable = ContextCompat.getDrawable(
            context,
            markerParameters.foregroundColor ?: R.drawable.haf_loc_poi
        )?.apply {
            this.bounds = Rect(0, 0, context.resources.getDimensionPixelSize(R.dimen.haf_map_marker_size_large), context.resources.getDimensionPixelSize(R.dimen.haf_map_marker_size_large))
        }
        // draw into the bitmap

        val offset = if (markerParameters.selected) context.resources.getDimensionPixelSize(R.dimen.haf_map_marker_cluster_halo_size) else 0
        // The pill grows with the width of the count text, so longer counts widen the marker.
        val width = context.resources.getDimensionPixelSize(R.dimen.haf_map_marker_cluster_width) + bounds.width()

        val height = context.resources.getDimensionPixelSize(R.dimen.haf_map_marker_cluster_height)
        val offsetText = context.resources.getDimensionPixelSize(R.dimen.haf_map_marker_cluster_text_start)
        val offsetClusterStart = context.resources.getDimensionPixelSize(R.dimen.haf_map_marker_cluster_offset)
        // offset pads every side with the halo size, and only when selected.
        val iconHeight = height + (offset * 2)
        val iconWidth = width + (offset * 2)

        val bitmap = Bitmap.createBitmap(iconWidth, iconHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        if (markerParameters.selected) {
            // A radius of 100 exceeds half the height, so the shapes are drawn as pills.
            canvas.drawRoundRect(0f, 0f, iconWidth.toFloat(), iconHeight.toFloat(), 100f, 100f, Paint().apply {
                color = haloColor(context, markerParameters.backgroundColor)
            })
        }
        // The background pill is inset by offsetClusterStart on each side and shifted by the halo
        // offset.
        canvas.drawRoundRect(
            (offsetClusterStart + offset).toFloat(),
            (offsetClusterStart + offset).toFloat(),
            (width - offsetClusterStart + offset).toFloat(),
            (height - offsetClusterStart + offset).toFloat(),
            100f,
            100f,
            paint
        )
        // The baseline at centre plus half the text height centres the digits vertically.
        canvas.drawText(
            markerParameters.clusterSize.toString(),
            (offsetText + offset).toFloat(),
            iconHeight / 2f + bounds.height() / 2,
            paintTextCenter
        )
        if (markerParameters.selected) {
            // Moves the icon by the halo offset so it keeps its place relative to the pill.
            drawable?.bounds?.offset(offset, offset)
        }
        drawable?.draw(canvas)
        val anchorPoint = PointF(0.5f, 0.5f) // this point is the zero coordinate for the dot of the cluster
        return MarkerBitmap(bitmap, anchorPoint)
    }

    /**
     * Creates the icon bitmap for a section marker of the given type,
     * or null if the product has no map drawable.
     *
     * @param context the Android [android.content.Context] to access resources.
     * @param productResourceProvider the [ProductResourceProvider] providing the product's drawable and color.
     * @param type The type of the section.
     * @param showStartFlag show a flag in the middle of the circle of the surface.
     */
    suspend fun sectionIcon(
        productResourceProvider: ProductResourceProvider,
        context: Context,
        type: LocationParamsType,
        showStartFlag: Boolean
    ): Bitmap? = withContext(Dispatchers.IO) {
        val drawableResId = productResourceProvider.mapDrawableResourceId
        // A resource id of 0 means the product has no map drawable, so no icon is made.
        if (drawableResId == 0) return@withContext null

        when (type) {
            LocationParamsType.START -> withContext(Dispatchers.IO) {
                SectionStartIconGenerator(
                    showStartFlag,
                    context,
                    drawableResId
                ).generate()
            }

            LocationParamsType.STOPOVER -> {
                val iconColor = productResourceProvider.backgroundColor
                withContext(Dispatchers.Default) {
                    MapStopoverIconGenerator(
                        context,
                        iconColor,
                        null
                    ).invoke(this, null) as Bitmap
                }
            }

            LocationParamsType.DESTINATION -> {
                val dimen = context.resources.getDimensionPixelSize(R.dimen.haf_map_marker_target_dot_diameter)
                val dotColor = productResourceProvider.backgroundColor
                // Destination markers are a plain dot in the product's background colour.
                createTargetDotBitmap(context, dimen, dotColor)
            }

            else -> GraphicUtils.getScaledBitmapOrNull(
                context,
                drawableResId,
                context.resources.getDimensionPixelSize(R.dimen.haf_map_marker_change_diameter)
            )
        }
    }
}
