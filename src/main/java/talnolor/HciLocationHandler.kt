package talnolor

import de.talnolor.data.Location
import de.talnolor.hci.model.HCIGeoRect
import de.talnolor.hci.model.HCIGeoRing
import de.talnolor.hci.model.HCILocationFilter
import de.talnolor.hci.model.HCILocationFilterMode
import de.talnolor.hci.model.HCILocationFilterType
import de.talnolor.hci.model.HCIResult
import de.talnolor.hci.model.HCIServiceMethod
import de.talnolor.hci.model.HCIServiceRequestFrame
import de.talnolor.hci.model.HCIServiceRequest_LocGeoPos
import de.talnolor.utils.HciInterfaceAuthentication
import de.talnolor.utils.HciInterfaceClient
import de.talnolor.utils.HciInterfaceConfiguration

/**
 * Builds the location requests of the timetable interface (match by name, stops and points of
 * interest in a ring or rectangle, geo features) and reads their results.
 */
class HciLocationHandler(
    version: String?,
    language: String?,
    authentication: HciInterfaceAuthentication?,
    configuration: HciInterfaceConfiguration?,
    client: HciInterfaceClient?
) : TalnolorRequestBase(version, language, authentication, configuration, client, null) {

    val parser = HciLocationParser()

    /**
     * The frame asking for stops in the ring or else the rectangle; non-zero accessibilityFlags
     * limit them to those products, as in the match by name.
     */
    fun createStopFrames(ring: HCIGeoRing?, rect: HCIGeoRect?, params: LocationRequestParams): List<HCIServiceRequestFrame> =
        listOf(geoPosFrame(ring, rect, params.maxAmount, stops = true, products = params.accessibilityFlags))

    /** The frame asking for points of interest in the ring or else the rectangle. */
    fun createPoiFrame(ring: HCIGeoRing?, rect: HCIGeoRect?, params: LocationRequestParams): HCIServiceRequestFrame =
        geoPosFrame(ring, rect, params.maxAmount, stops = false)

    private fun geoPosFrame(ring: HCIGeoRing?, rect: HCIGeoRect?, maxResults: Int, stops: Boolean, products: Int = 0): HCIServiceRequestFrame {
        val req = HCIServiceRequest_LocGeoPos()
        if (ring != null) req.ring = ring else req.rect = rect
        if (maxResults > 0) req.maxLoc = maxResults
        if (products != 0) {
            req.locFltrL.add(HCILocationFilter().apply {
                type = HCILocationFilterType.PROD
                mode = HCILocationFilterMode.INC
                value = products.toString()
            })
        }
        req.getStops = stops
        req.getPOIs = !stops
        val frame = HCIServiceRequestFrame()
        frame.meth = HCIServiceMethod.LOC_GEO_POS
        frame.req = req
        frame.cfg = createRequestConfig()
        return frame
    }

    /** One location per point of the geo features found. */
    fun parseGeoFeatures(result: HCIResult?): List<Location> = GeoFeatureConverter().toLocations(result)
}
