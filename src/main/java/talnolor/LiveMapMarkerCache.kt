/*
 * Builds arrow marker bitmaps for journeys on the live map and caches them by fill color. Both
 * config flags are read once per instance, so they, and the border color that depends on them,
 * stay fixed for the cache's lifetime. That is why the fill color alone can serve as the cache
 * key. createMarkerBitmap picks the fill, then either returns the cached bitmap or tints the one
 * shared arrow drawable and renders it.
 */
package talnolor

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.GradientDrawable
import android.util.SparseArray
import androidx.core.content.ContextCompat
import de.talnolor.android.map.R
import de.talnolor.app.MainConfig
import de.talnolor.data.MatchingJourney
import de.talnolor.utils.GraphicUtils
import de.talnolor.utils.RealtimeFormatter

class LiveMapMarkerCache(context: Context) {

    val fixedArrowColor = MainConfig.getInstance().getBoolean("MAP_LIVEMAP_FIXED_ARROW_COLOR", false)
    val realtimeRing = MainConfig.getInstance().getBoolean("LIVEMAP_MARKER_REALTIME_RING", false)

    val bitmapCache = SparseArray<Bitmap>()

    val arrowDrawable: GradientDrawable =
            ContextCompat.getDrawable(context, R.drawable.haf_livemap_arrow) as GradientDrawable

    fun createMarkerBitmap(
            journey: MatchingJourney,
            matchesSearch: Boolean,
            context: Context
    ): Bitmap {

        // Cases are checked in order: the realtime ring wins over the fixed color. For example,
        // with both flags off, matchesSearch true and isBase false, the search fallback color is
        // used.
        val color: Int = when {
            realtimeRing -> {
                RealtimeColors.getRealtimeDelayColor(journey, context)
            }
            fixedArrowColor -> {
                ContextCompat.getColor(context, R.color.haf_livemap_arrow_bg)
            }
            matchesSearch && !journey.isBase && !fixedArrowColor -> {
                ContextCompat.getColor(context, R.color.haf_livemap_signet_product_fallback)
            }
            else -> {
                journey.icon.backgroundColor
            }
        }

        val borderColor = if (fixedArrowColor)
        { ContextCompat.getColor(context, R.color.haf_livemap_arrow_border_fixed_bg_color) } else
        { ContextCompat.getColor(context, R.color.haf_livemap_arrow_border) }

        // Journeys that share a fill color reuse one bitmap, whatever else differs between them.
        var resultBitmap = bitmapCache[color]
        if (resultBitmap == null) {
            // The shared drawable is changed before each render, so its bitmap must be taken
            // before a later call tints it again.
            arrowDrawable.apply {
                setColor(color)
                setStroke(
                        context.resources.getDimensionPixelSize(R.dimen.haf_map_marker_livemap_stroke_width),
                        borderColor
                )
            }
            resultBitmap = GraphicUtils.toBitmap(arrowDrawable)
            bitmapCache.put(color, resultBitmap)
        }
        return resultBitmap
    }

    object RealtimeColors {

        fun getRealtimeDelayColor(journey: MatchingJourney, context: Context): Int {
            val rtFormatter = RealtimeFormatter(context)
            // Without a next stop, 0 is passed as the delay color and Int.MIN_VALUE as the time
            // difference.
            return rtFormatter.getDelayColor(
                journey.nextStop?.arrivalDelayColor ?: 0,
                    journey.nextStop?.let { stopOver ->
                        // delay of the real-time arrival relative to the scheduled arrival
                    ChecksumUtils.timeDifference(stopOver.rtArrivalTime, stopOver.arrivalTime)
                } ?: Int.MIN_VALUE,
                    "livemap"
            )
        }
    }
}
