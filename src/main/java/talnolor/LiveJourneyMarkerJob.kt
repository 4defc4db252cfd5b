/*
 * Places, styles and records a map marker for one live journey, and does nothing while the live
 * map should not show or its fragment is not added.
 */
package talnolor

import de.talnolor.data.MatchingJourney
import de.talnolor.maps.NearbyJourneyParams

internal suspend fun AnimateLiveJourneysTask.addLiveJourneyMarker(nearbyJourneyParams: NearbyJourneyParams, journey: MatchingJourney, position: Int) {
    if (!MiscUtils2.shouldShowLivemap(liveMap, liveMapState, displayMode) || !mapComponent.mapFragment.isAdded) {
        return
    }

    val marker = mapComponent.addMarker(nearbyJourneyParams)
    setMarkerProperties(marker, journey, null, -1)
    val baseZIndex = nearbyJourneyParams.zIndex
    val offsetIncrement = 1f / 256f

    // Each position step raises the marker by 1/256, e.g. base 10 and position 3 give 10.01171875,
    // so the markers' z-indexes follow list order.
    marker.zIndex = baseZIndex + position * offsetIncrement

    markers[journey.getHandle().getData()] = marker
}
