/*
 * Stores a non-null positioning point as the view model's last position, then passes the point,
 * possibly null, to pointState.
 */
package talnolor

import de.talnolor.data.GeoPoint
import de.talnolor.positioning.GeoPositioning

suspend fun collectCurrentPosition(
    pointState:     kj1<GeoPoint?>, 
    positioning:    GeoPositioning?, 
    viewModel:      LocationDetailsViewModel
) {
    val point: GeoPoint? = positioning?.point?.also { point ->
        viewModel.positionHolder.lastPosition = point
    }
    pointState.a(point)
}
