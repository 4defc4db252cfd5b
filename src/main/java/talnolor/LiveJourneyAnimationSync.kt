/*
 * Reconciles the task's markers with a new set of journeys. Markers whose key vanished are
 * removed, kept ones get their icons refreshed and new journeys get marker parameters created. If
 * a display mode is set, it then zooms the map to fit the filtered map data plus the current
 * vehicle positions, and finally resumes the task. Cancellation is checked between every stage.
 */
package talnolor

import de.talnolor.data.GeoPoint
import de.talnolor.data.Journey
import de.talnolor.data.MatchingJourney
import de.talnolor.maps.MapLine
import de.talnolor.maps.component.ZoomPositionBuilder
import de.talnolor.maps.data.MapData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive

class LiveJourneyAnimationSync(private val task: AnimateLiveJourneysTask, private val journeys: Map<String, Journey>) {

    suspend fun animate(scope: CoroutineScope) {
        val markersToRemove = task.markers.keys - journeys.keys
        // Keys present in both the markers and the journeys.
        val markersToUpdate = task.markers.keys.toMutableSet().apply { retainAll(journeys.keys) }
        val journeysToAdd = journeys.keys - task.markers.keys
        scope.ensureActive()
        markersToRemove.forEach {
            task.markers[it]?.let { marker -> task.removeMarker(marker, it) }
        }
        scope.ensureActive()
        markersToUpdate.forEachIndexed { index, markerId ->
            task.markers[markerId]?.let { marker -> task.updateMarkerIcon(marker, journeys[markerId] as? MatchingJourney, index) }
        }
        scope.ensureActive()
        journeysToAdd.forEachIndexed { index, markerId ->
                val journey = journeys[markerId] as? MatchingJourney
                // New journeys are numbered after the updated ones, so with 3 updated markers the
                // first new journey gets index 3.
                task.createJourneyParams(journey, markersToUpdate.size + index)
        }
        scope.ensureActive()

        task.displayMode?.let { pair ->
            val allPoints = mutableListOf<GeoPoint>()
            if (pair.hasConnectionFilter()) {
                pair.connectionMapData?.get()?.let { allPoints.addAll(collectGeoPoints(it)) }
            }
            if (pair.hasJourneyFilter()) {
                pair.journeyMapData?.get()?.let { allPoints.addAll(collectGeoPoints(it)) }
            }
            val vehiclePoints = vehiclePositions()
            // Zooming needs at least two map points and one vehicle; one station with two vehicles
            // leaves the zoom unchanged.
            if (allPoints.size >= 2 && vehiclePoints.isNotEmpty()) {
                allPoints += vehiclePoints
                task.mapViewModel.setZoomPosition(ZoomPositionBuilder().setBoundsValue(*allPoints.toTypedArray()))
            }
        }

        // A last check so a cancelled animation never resumes the task.
        scope.coroutineContext.ensureActive()
        task.resume()
    }

    /** The points of the map data: its locations and the points of its lines. */
    private fun collectGeoPoints(mapData: MapData): List<GeoPoint> =
        mapData.locations.map { GeoPoint(it.location) } +
            mapData.mapShapes.filterIsInstance<MapLine>().flatMap { it.lineAsList }

    /** The current positions of the vehicles of the live map. */
    private fun vehiclePositions(): List<GeoPoint> {
        val now = System.currentTimeMillis()
        // Journeys that are not MatchingJourney or have no current position give no point.
        return journeys.values.mapNotNull { (it as? MatchingJourney)?.getCurrentPos(now, intArrayOf(0), true) }
    }
}
