/*
 * Loads a geo feature's geometry by id through the HCI proxy service: it builds a
 * GEO_FEATURE_DETAILS request, executes it with a suspending call and converts the result to a
 * MapGeometry.
 */
package talnolor

import android.content.Context
import de.talnolor.data.MapGeometry
import de.talnolor.hci.model.HCIServiceMethod
import de.talnolor.hci.model.HCIServiceRequest_GeoFeatureDetails

class GeoFeatureDetailsLoader constructor(
    private val context: Context,
    private val geoFeatureId: String?
) {
    suspend fun loadDetails(): MapGeometry? {
        val hciProxyService = ConfigUtils.getHciProxyService(context)
        // Any throwable from building, executing or converting yields null; the proxy lookup above
        // sits outside the try and can still throw.
        return try {
            val request = HCIServiceRequest_GeoFeatureDetails().apply {
                id = geoFeatureId
            }
            val hciServiceRequest = hciProxyService.createRequest(request, HCIServiceMethod.GEO_FEATURE_DETAILS)
            val hciCommunicator = HciCommunicator(context)
            val hCIResult = hciCommunicator.executeSuspend(hciServiceRequest)
            hciProxyService.requestHelper.toMapGeometry(hCIResult)
        } catch (e: Throwable) {
            null
        }
    }
}
