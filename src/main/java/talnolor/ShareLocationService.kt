/*
 * Builds HCI requests for sharing a location. createShareLocationRequest fills a share-location
 * request with the fixed action SRV and forwarding off. It converts the time, date and location
 * through TalnolorUtils and sets a single share mode derived from the export mode. It then passes
 * the request to the inherited createRequest tagged with SHARE_LOCATION.
 */
package talnolor

import de.talnolor.data.Location
import de.talnolor.hci.model.HCIRequest
import de.talnolor.hci.model.HCIServiceMethod
import de.talnolor.hci.model.HCIServiceRequest_ShareLocation
import de.talnolor.hci.model.HCIShareLocationAction
import de.talnolor.utils.HciInterfaceAuthentication
import de.talnolor.utils.HciInterfaceClient
import de.talnolor.utils.HciInterfaceConfiguration

/**
 * Creates requests to share a location.
 */
class ShareLocationService(version: String, language: String, authentication: HciInterfaceAuthentication, configuration: HciInterfaceConfiguration, client: HciInterfaceClient, callback : TalnolorCallback?) : HciShareBase(version, language, authentication, configuration, client, null) {

    val requestHelper = ShareLocationResultParser()

    fun createShareLocationRequest(location: Location, dateTime: TalnolorDateTime?, exportMode: ExportMode): HCIRequest {
        val shareLocationRequest = HCIServiceRequest_ShareLocation()

        shareLocationRequest.setAct(HCIShareLocationAction.SRV)
        shareLocationRequest.setFrwd(false)
        // A null dateTime leaves both time and date null; a given dateTime fills both from the
        // same value, so the two fields are never set independently.
        shareLocationRequest.setTime(if (dateTime == null) null else TalnolorUtils.toHciTime(dateTime))
        shareLocationRequest.setDate(if (dateTime != null) TalnolorUtils.toHciDate(dateTime) else null)
        shareLocationRequest.setLoc(TalnolorUtils.toHciLocation(location))
        // Only one mode is set per request, the one toShareMode derives from exportMode.
        shareLocationRequest.setModes(MathUtils.wrapInList(toShareMode(exportMode)))

        return createRequest(shareLocationRequest, HCIServiceMethod.SHARE_LOCATION)
    }
}
