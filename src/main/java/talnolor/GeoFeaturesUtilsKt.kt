/*
 * Loads the map geometries for one geo feature within the rectangle spanning the given points. It
 * builds a request from the feature's query, provider and type, runs it as a suspending call, and
 * converts the result.
 */
package talnolor

import android.content.Context
import de.talnolor.data.GeoPoint
import de.talnolor.data.GeoRect
import de.talnolor.data.MapGeometry
import de.talnolor.maps.pojo.GeoFeature

suspend fun loadGeoFeatures(
    geoFeature: GeoFeature,
    context: Context,
    pointList: List<GeoPoint>
): List<MapGeometry>? {
    // The service is fetched outside the try, so a failure here is not turned into null.
    val geoFeatureService: GeoFeatureService = ConfigUtils.getGeoFeatureService(context)
    // any failure while requesting or parsing yields null
    return try {
        val request = geoFeatureService.createGeoFeatureRequest(
            GeoRect.fromPoints(pointList),
            geoFeature.query,
            geoFeature.provider,
            geoFeature.type
        )
        val hciResult = HciCommunicator(context).executeSuspend(request)
        geoFeatureService.requestHelper.toMapGeometries(hciResult)
    } catch (t: Throwable) {
        null
    }
}
