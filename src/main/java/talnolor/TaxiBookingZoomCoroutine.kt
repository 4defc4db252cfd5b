/*
 * Adds whichever booking location is set alone to the map, waits for its view, then zooms there
 * without animation flag. When both start and target are set, neither is added and no zoom
 * happens; a null map view model also skips everything.
 */
package talnolor

import de.talnolor.data.Location
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.maps.LocationParamsType
import de.talnolor.maps.data.MapData

/**
 * Zooms the map to the booking location when only one of start and destination is set.
 */
suspend fun zoomToBookingLocations(
    bookingParams: ConnectionRequestParams,
    fragment: TaxiBookingFragment
) {
    // takeIf yields null when a start exists, so the destination is added only when it is the sole
    // location.
    val destinationView = bookingParams.targetLocation?.let { destination ->
        fragment.mapViewModel?.takeIf { bookingParams.startLocation == null }?.addToMapAsync(
            destination,
            MapDataStyling(
                highlighted = false,
                locationParamsType = LocationParamsType.DESTINATION
            )
        )?.await()
    }
    // Mirrors the destination step: the start is added only when no target is set, so at most one
    // view is non-null.
    val startView = bookingParams.startLocation?.let { start ->
        fragment.mapViewModel?.takeIf { bookingParams.targetLocation == null }?.addToMapAsync(
            start,
            MapDataStyling(
                highlighted = false,
                locationParamsType = LocationParamsType.START
            )
        )?.await()
    }
    (startView ?: destinationView)?.let { view ->
        fragment.mapViewModel?.zoom(view, false)
    }
}
