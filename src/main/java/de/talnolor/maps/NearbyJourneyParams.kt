package de.talnolor.maps

import android.graphics.Bitmap
import de.talnolor.data.MatchingJourney
import de.talnolor.maps.pojo.LiveMapProduct

/**
 * How a moving vehicle of the live map is shown: its journey, product icon (as resource or
 * [bitmap]), z-index and the arrow drawn for its direction.
 */
data class NearbyJourneyParams(
    /** Replaced when the live map loads newer data of the same journey. */
    var journey: MatchingJourney,
    val resource: Int,
    val bitmap: Bitmap?,
    val zIndex: Int,
    val arrowBitmap: Bitmap?,
    /** Identifies the icon, to tell whether a marker's icon must be redrawn. */
    var iconHash: Int,
    val livemapProduct: LiveMapProduct?,
    val resourceArrow: Int = 0
)
