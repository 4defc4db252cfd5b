package talnolor

import de.talnolor.data.GeoPoint
import de.talnolor.hci.model.HCILocation
import de.talnolor.hci.model.HCILocationField
import de.talnolor.hci.model.HCILocationInput
import de.talnolor.hci.model.HCILocationType
import de.talnolor.hci.model.HCIRequest
import de.talnolor.hci.model.HCIServiceMethod
import de.talnolor.hci.model.HCIServiceRequest_LocMatch
import de.talnolor.utils.HciInterfaceAuthentication
import de.talnolor.utils.HciInterfaceClient
import de.talnolor.utils.HciInterfaceConfiguration

/**
 * Builds the request of the home screen's one-field search for the timetable interface (HCI): a
 * location match of the typed text, of any location type, sent with the device's position when
 * there is one.
 */
class TalnolorRequestBuilder(
    version: String?,
    language: String?,
    authentication: HciInterfaceAuthentication?,
    configuration: HciInterfaceConfiguration?,
    client: HciInterfaceClient?,
) : TalnolorRequestBase(version, language, authentication, configuration, client, null) {

    /**
     * The location match of [query]; [point] (with its [accuracy] in metres) goes onto the request's
     * client, so that nearer matches come first.
     */
    fun buildRequest(query: String, point: GeoPoint?, accuracy: Int): HCIRequest {
        val input = HCILocationInput()
        input.setField(HCILocationField.S)
        input.setLoc(HCILocation().apply {
            setName(query)
            setType(HCILocationType.ALL)
        })
        val locMatch = HCIServiceRequest_LocMatch()
        locMatch.setInput(input)
        val request = createRequest(locMatch, HCIServiceMethod.LOC_MATCH)
        if (point != null) {
            val coord = TalnolorUtils.toHciCoord(point)
            TalnolorUtils.setAccuracy(coord, accuracy)
            request.getClient().setPos(coord)
        }
        return request
    }
}
