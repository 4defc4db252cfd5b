/*
 * Builds live map marker icons for journeys from configured products. The constructor indexes
 * products by a single product-class bit plus an optional line name, and findProduct looks up a
 * journey's product by class and line name first and by class alone second. createIcon walks a
 * fixed priority chain of icon sources, can draw a round icon in the journey's colors, and may
 * then overlay a warning badge. Every MapIcon built here carries a cache key from
 * computeIconCacheKey, which hashes the journey properties that the product's enabled features
 * depend on.
 */
package talnolor

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.TextUtils

import de.talnolor.android.map.R
import de.talnolor.app.MainConfig
import de.talnolor.data.Journey
import de.talnolor.data.MatchingJourney
import de.talnolor.maps.pojo.LiveMapProduct
import de.talnolor.utils.GraphicUtils
import de.talnolor.utils.ProductGroupResourceProvider
import de.talnolor.utils.ProductResourceProvider
import de.talnolor.utils.RealtimeFormatter

import java.util.Hashtable

import kotlin.math.min

/**
 * Resolves the live map marker icons of journeys from the configured [LiveMapProduct]s.
 */
class ProductIconResolver(
    val context: Context,
    products: List<LiveMapProduct>?
) {
    /**
     * Keys come from buildProductKey. A later product with the same class bit and line name
     * replaces an earlier one.
     */
    val productsByKey = Hashtable<String, LiveMapProduct>()

    init {
        if (products != null) {
            for (product in products) {
                // Register the product once for every single bit set in its product mask
                var bit = 1
                // For prodBitsDecimal 5 (binary 101), the loop registers the product under classes
                // 1 and 4 and stops at bit 8. A mask of 0 or a negative mask registers nothing.
                while (bit <= product.prodBitsDecimal) {
                    val productClass = bit and product.prodBitsDecimal
                    if (productClass == bit && productClass != 0) {
                        // Products with a line name get a separate key, so findProduct can prefer
                        // them over the class-only entry.
                        if (!TextUtils.isEmpty(product.lineName)) {
                            productsByKey[buildProductKey(productClass, product.lineName)] = product
                        } else {
                            productsByKey[buildProductKey(productClass, null)] = product
                        }
                    }
                    bit *= 2
                }
            }
        }
    }

    /**
     * @param isFiltered `true` to prefer the product's filter icon; disables the
     *   HIM, no-realtime and server color icons.
     * @param allowSecondaryIcon `true` to allow the product's secondary icon for
     *   journeys that are not base journeys.
     */
    fun createIcon(
        product: LiveMapProduct,
        journey: MatchingJourney?,
        isFiltered: Boolean,
        allowSecondaryIcon: Boolean
    ): MapIcon? {
        // Steps 1 to 6 each run only while icon is still null, so the first source that resolves
        // wins. Step 7 then wraps whatever was chosen.
        var icon: MapIcon? = null

        // 1. Filter icon
        if (isFiltered && !TextUtils.isEmpty(product.iconFilterKey)) {
            val resId = context.resources.getIdentifier(
                product.iconFilterKey, "drawable", context.packageName
            )
            // getIdentifier returns 0 for an unknown name, which leaves icon null so the chain
            // falls through.
            if (resId != 0) {
                icon = MapIcon(resId, cacheKey = computeIconCacheKey(product, journey))
            }
        }

        // HIM warning: only outside of the filter mode and when the journey has messages
        val needsHimRtWarn =
            !isFiltered && journey != null && product.drawHimHint && journey.messageCount > 0

        // 2. Secondary icon for journeys that are not base journeys
        if (icon == null && allowSecondaryIcon && journey != null && !journey.isBase
            && !TextUtils.isEmpty(product.iconSecondaryKey)
        ) {
            icon = iconFromResourceName(product.iconSecondaryKey, product, journey)
        }

        // 2a. HIM icon: for journeys with messages
        if (icon == null && needsHimRtWarn && !TextUtils.isEmpty(product.iconHimKey)) {
            icon = iconFromResourceName(product.iconHimKey, product, journey)
        }

        // 2b. No-RT icon: for journeys without a realtime arrival at the next stop
        if (icon == null && !isFiltered && !TextUtils.isEmpty(product.iconWithoutRTKey) && journey != null) {
            // A journey with no next stop, or whose next stop has rtArrivalTime -1, counts as
            // lacking a realtime arrival.
            if (!hasRealtimeArrival(journey)) {
                icon = iconFromResourceName(product.iconWithoutRTKey, product, journey)
            }
        }

        // 3. Generated round icon in the journey's server colors
        if (icon == null && !isFiltered && product.iconServerColors && journey != null) {
            val size = context.resources.getDimensionPixelSize(R.dimen.haf_map_icon_size_generated)
            // The short text is preferred, and the journey name is used when the short text is
            // empty.
            var text = journey.icon.shortText
            if (TextUtils.isEmpty(text)) {
                text = journey.name
            }
            val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            val paint = Paint().apply {
                isAntiAlias = true
                style = Paint.Style.FILL
            }
            val border = context.resources.getDimensionPixelSize(R.dimen.haf_map_icon_generated_border)
            val textBounds = Rect()
            // Text that is null or longer than three characters is not drawn; the product's icon
            // is placed inside the circle instead.
            var texturedFallback = text == null || text.length > 3
            if (!texturedFallback && text != null) {
                paint.typeface = Typeface.DEFAULT
                val maxTextSize = context.resources.getDimensionPixelSize(R.dimen.haf_map_icon_generated_max_text_size)
                val minTextSize = context.resources.getDimensionPixelSize(R.dimen.haf_map_icon_generated_min_text_size)
                paint.textSize = maxTextSize.toFloat()
                paint.getTextBounds(text, 0, text.length, textBounds)
                // The factor fits the text into the inner circle less half the maximum text size.
                // Example: with size 60, border 4, maximum 20 and a text width of 80, the factor
                // is (60-8-10)/80 = 0.525 and newSize is 10. Below a minimum of 12, the code falls
                // back to the inner icon. A text width of 0 gives infinity, so the factor stays 1.
                val factor = min(
                    1.0f,
                    (size - border * 2 - maxTextSize / 2).toFloat() / textBounds.width()
                )
                val newSize = (maxTextSize * factor).toInt()
                if (newSize < minTextSize) {
                    texturedFallback = true
                } else if (newSize != maxTextSize) {
                    paint.textSize = newSize.toFloat()
                    paint.getTextBounds(text, 0, text.length, textBounds)
                }
            }
            // The border color fills a full circle first. The background circle drawn next is
            // inset by border, which leaves a ring of border width.
            paint.color = AppResources.getColor(context, R.color.haf_livemap_generated_icon_border)
            canvas.drawArc(RectF(1f, 1f, size.toFloat() - 1, size.toFloat() - 1), 0f, 360f, true, paint)
            paint.color = journey.icon.backgroundColor
            canvas.drawArc(
                RectF(
                    border.toFloat(), border.toFloat(),
                    size.toFloat() - border, size.toFloat() - border
                ),
                0f, 360f, true, paint
            )
            if (texturedFallback) {
                var innerIcon: MapIcon? = null
                if (!TextUtils.isEmpty(product.iconKey)) {
                    innerIcon = iconFromResourceName(product.iconKey, product, journey)
                }
                if (innerIcon == null) {
                    innerIcon = defaultIcon(product, journey)
                }
                // The icon is first scaled to the round fallback size. Its alpha at one eighth of
                // width and height, taken by ushr 24, decides below whether to reload it at the
                // rectangular size.
                var innerBitmap = loadIconBitmap(innerIcon, R.dimen.haf_map_icon_generated_fallback_icon_round)
                // An opaque pixel near the corner means the icon is not round
                if (innerBitmap != null && (innerBitmap.getPixel(
                        innerBitmap.width / 8,
                        innerBitmap.height / 8
                    ) ushr 24) != 0
                ) {
                    innerBitmap = loadIconBitmap(innerIcon, R.dimen.haf_map_icon_generated_fallback_icon_rectangular)
                }
                if (innerBitmap != null) {
                    // The inner bitmap is centered using integer halves of the leftover space.
                    canvas.drawBitmap(
                        innerBitmap,
                        ((size - innerBitmap.width) / 2).toFloat(),
                        ((size - innerBitmap.height) / 2).toFloat(),
                        null
                    )
                }
            } else {
                paint.color = journey.icon.foregroundColor
                paint.textAlign = Paint.Align.CENTER
                // Horizontal centering comes from Align.CENTER. The baseline at half of size plus
                // the text height puts the measured bounds around the vertical middle.
                canvas.drawText(
                    text!!, (size / 2).toFloat(), ((size + textBounds.height()) / 2).toFloat(), paint
                )
            }
            // resId 0 marks a bitmap-only icon; loadIconBitmap and step 7 check resId before the
            // bitmap.
            icon = MapIcon(0, bitmap = bitmap, cacheKey = computeIconCacheKey(product, journey))
        }

        // 4. Explicit local icon key from product config
        if (icon == null && !TextUtils.isEmpty(product.iconKey)) {
            icon = iconFromResourceName(product.iconKey, product, journey)
        }

        // 5. Drawable named after the journey's icon (prefixed with "haf_map_live_")
        if (icon == null && journey != null) {
            val resId = GraphicUtils.getDrawableResByName(
                context,
                "haf_map_live_" + journey.icon.iconResource
            )
            if (resId != 0) {
                icon = MapIcon(resId, cacheKey = computeIconCacheKey(product, journey))
            }
        }

        // 6. Fully generic fallback
        if (icon == null) {
            icon = defaultIcon(product, journey)
        }

        // 7. HIM warning: overlay the warning badge in the top right corner
        if (needsHimRtWarn) {
            // A resource icon is decoded into a bitmap, and the badge is drawn onto a new bitmap
            // of the same size, so the source bitmap is left unchanged.
            var sourceBitmap: Bitmap? = icon.bitmap
            if (sourceBitmap == null && icon.resId != 0) {
                sourceBitmap = BitmapFactory.decodeResource(context.resources, icon.resId)
            }
            if (sourceBitmap != null) {
                val out = Bitmap.createBitmap(sourceBitmap.width, sourceBitmap.height, sourceBitmap.config)
                val warn = BitmapFactory.decodeResource(context.resources, R.drawable.haf_ic_rt_warn)
                out.eraseColor(Color.TRANSPARENT)
                val canvas = Canvas(out)
                val paint = Paint().apply { isFilterBitmap = true }
                canvas.drawBitmap(sourceBitmap, 0f, 0f, paint)
                // The badge's right edge is aligned with the icon's right edge, at the top.
                canvas.drawBitmap(
                    warn,
                    (sourceBitmap.width - warn.width).toFloat(),
                    0f,
                    paint
                )
                sourceBitmap = out
            }
            icon = MapIcon(0, bitmap = sourceBitmap, cacheKey = computeIconCacheKey(product, journey))
        }

        return icon
    }

    fun loadIconBitmap(icon: MapIcon, dimenResId: Int): Bitmap? {
        val size = context.resources.getDimensionPixelSize(dimenResId)
        val resId = icon.resId
        // A non-zero resId takes precedence over a bitmap, and an icon with neither yields null.
        return when {
            resId != 0 -> GraphicUtils.getScaledBitmapOrNull(context, resId, size)
            icon.bitmap != null -> GraphicUtils.scale(icon.bitmap, size)
            else -> null
        }
    }

    /**
     * With a journey, the drawable comes from that journey's product resources. Without one, it
     * comes from the first default product group for the product's mask, or mask 1 when product is
     * null. A result of 0 falls back to the app-wide default map drawable.
     */
    fun defaultIcon(product: LiveMapProduct?, journey: MatchingJourney?): MapIcon {
        var resId = 0
        if (journey != null) {
            resId = ProductResourceProvider(context, journey).mapDrawableResourceId
        } else {
            val productGroupIcons = ProductGroupResourceProvider(
                context,
                R.array.haf_prodgroups_default,
                product?.prodBitsDecimal ?: 1
            )
            if (productGroupIcons.groupCount > 0) {
                resId = productGroupIcons.getGroupMapIconResId(0)
            }
        }
        if (resId == 0) {
            resId = ProductResourceProvider.getDefaultResources(context).mapDrawableResourceId
        }
        return MapIcon(resId, cacheKey = computeIconCacheKey(product, journey))
    }

    /**
     * Hash over everything that changes the resolved icon, used as cache key.
     */
    fun computeIconCacheKey(product: LiveMapProduct?, journey: MatchingJourney?): Int {
        // Returns 0, which the short path below also returns for a non-base journey.
        if (journey == null || product == null) {
            return 0
        }
        val iconServerColors = product.iconServerColors
        val drawHimHint = product.drawHimHint
        // The ring flag is read from global config on each call, so changing it changes keys for
        // the same product and journey.
        val showRTRing = MainConfig.instance.getBoolean("LIVEMAP_MARKER_REALTIME_RING", false)
        if (!iconServerColors && !drawHimHint && !showRTRing && TextUtils.isEmpty(product.iconWithoutRTKey)) {
            // With no color, HIM, ring or no-RT features, only base versus non-base changes the icon.
            return if (journey.isBase) 1 else 0
        }
        // Each value is followed by a pipe, so neighboring values cannot run together before
        // hashing.
        val cacheKeyBuilder = StringBuilder()
        if (iconServerColors || showRTRing) {
            var text = journey.icon.shortText
            if (TextUtils.isEmpty(text)) {
                text = journey.name
            }
            cacheKeyBuilder.append(text).append("|")
            val realtimeFormatter = RealtimeFormatter(context)
            val nextStop = journey.nextStop
            // With no next stop, the formatter receives delay color 0 and Int.MIN_VALUE as the
            // time difference.
            val delayColor = if (nextStop == null) 0 else nextStop.arrivalDelayColor
            val arrivalStop = journey.nextStop
            cacheKeyBuilder.append(
                realtimeFormatter.getDelayColor(
                    delayColor,
                    if (arrivalStop == null) Int.MIN_VALUE
                    else ChecksumUtils.timeDifference(
                        arrivalStop.rtArrivalTime, arrivalStop.arrivalTime
                    ),
                    "livemap"
                )
                ).append("|")
            cacheKeyBuilder.append(journey.icon.foregroundColor).append("|")
            cacheKeyBuilder.append(journey.icon.backgroundColor).append("|")
        }
        if (drawHimHint) {
            cacheKeyBuilder.append(journey.messageCount > 0).append("|")
        }
        if (!TextUtils.isEmpty(product.iconWithoutRTKey)) {
            cacheKeyBuilder.append(hasRealtimeArrival(journey)).append("|")
        }
        // Base status is always part of the key, matching the short path, where it is the only
        // input.
        cacheKeyBuilder.append(journey.isBase).append("|")
        return cacheKeyBuilder.toString().hashCode()
    }

    /**
     * Example: class 4 with line name RE1 gives clmsk|4|RE1, and with a null or empty name gives
     * clmsk|4.
     */
    fun buildProductKey(tcnsum: Int, lineName: String?): String {
        val keyBuilder = StringBuilder()
        keyBuilder.append("clmsk").append("|").append(tcnsum)
        if (!TextUtils.isEmpty(lineName)) {
            keyBuilder.append("|").append(lineName)
        }
        return keyBuilder.toString()
    }

    fun findProduct(journey: Journey): LiveMapProduct? {
        // A line-specific entry wins, then the class-only entry, otherwise null. Since keys hold
        // single bits, a productClass with several bits set finds nothing.
        val product = productsByKey[buildProductKey(journey.productClass, journey.name)]
        return product
            ?: productsByKey[buildProductKey(journey.productClass, null as String?)]
    }

    fun iconFromResourceName(
        resourceName: String?, product: LiveMapProduct?, journey: MatchingJourney?
    ): MapIcon? {
        // Returns null when no drawable by that name exists in the app package.
        val resId = context.resources.getIdentifier(resourceName, "drawable", context.packageName)
        return if (resId != 0) MapIcon(resId, cacheKey = computeIconCacheKey(product, journey)) else null
    }

    fun hasRealtimeArrival(journey: MatchingJourney): Boolean {
        val nextStop = journey.nextStop
        return nextStop != null && nextStop.rtArrivalTime != -1
    }

    class MapIcon(val resId: Int, drawable: Drawable? = null, val bitmap: Bitmap? = null, val cacheKey: Int)
}
