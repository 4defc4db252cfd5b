/*
 * Subclasses GeoPointItem without additions, passing its four constructor arguments through
 * unchanged.
 */
package talnolor

import android.content.Context

import de.talnolor.data.GeoPoint

class ReverseLookupGeoPointItem(point: GeoPoint, context: Context, iconRes: Int, textRes: Int?) :
    GeoPointItem(point, context, iconRes, textRes)
