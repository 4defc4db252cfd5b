/*
 * Holds an optional connection and journey to filter a map by, weak references to their map data,
 * a geo point list and a product filter whose live-map flags switch each filter on.
 * collectGeoPoints gathers the points of the given map data.
 */
package talnolor

import de.talnolor.data.GeoPoint
import de.talnolor.data.Journey
import de.talnolor.maps.MapLine
import de.talnolor.maps.data.MapData

import java.lang.ref.WeakReference

data class ConnectionJourneyFilter(
    val connectionFilter: Connection? = null,
    val connectionMapData: WeakReference<MapData>? = null,
    val journeyFilter: Journey? = null,
    val journeyMapData: WeakReference<MapData>? = null,
    val geoPoints: List<GeoPoint> = emptyList(),
    val liveMapState: ProductFilter? = null
) {
    /**
     * A filter counts only when its object is set and its live-map flag is true; a null
     * liveMapState or liveMap gives false.
     */
    fun hasConnectionFilter() = connectionFilter != null && liveMapState?.liveMap?.connectionFilter == true
    fun hasJourneyFilter() = journeyFilter != null && liveMapState?.liveMap?.journeyFilter == true

    fun collectGeoPoints(data: MapData): List<GeoPoint> {
        val points = ArrayList<GeoPoint>()
        data.mapShapes?.forEach { shape ->
            if (shape is MapLine) {
                points.addAll(shape.lineAsList)
            }
        }
        // Location points come after the line points, and only when mapShapes has at least one
        // entry of any kind; null or empty shapes give an empty result even when locations exist.
        if (data.mapShapes?.any() == true) {
            // Locations without a geo point are skipped.
            data.locations.mapNotNull { it.location.geoPoint }.forEach {
                points.add(it)
            }
        }
        return points
    }
}
