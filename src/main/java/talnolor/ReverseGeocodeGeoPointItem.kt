/*
 * Subclass of GeoPointItem that passes all four constructor arguments unchanged to its parent.
 */
package talnolor

import android.content.Context
import de.talnolor.data.GeoPoint

class ReverseGeocodeGeoPointItem(
    point: GeoPoint,
    context: Context,
    markerResource: Int,
    stationMarker: Int?
) : GeoPointItem(
    point,
    context,
    markerResource,
    stationMarker
)
