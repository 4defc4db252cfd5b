package talnolor

import android.content.Context
import android.graphics.Bitmap
import de.talnolor.data.GeoPoint

/**
 * An icon of a map geometry (a GeoJSON point), drawn and tapped like a marker.
 */
class MapIcon(context: Context, position: GeoPoint, title: String?, bitmap: Bitmap?) :
    HaconMarker(context, position, title, bitmap)
