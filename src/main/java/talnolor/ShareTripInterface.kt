/*
 * Builds share-trip requests for the HCI interface. The connection's reconstruction key and one
 * converted share mode are placed in a HCIServiceRequest_ShareTrip. The base class's createRequest
 * then wraps that request for the SHARE_TRIP method.
 */
package talnolor

import de.talnolor.hci.model.HCIRequest
import de.talnolor.hci.model.HCIServiceMethod
import de.talnolor.hci.model.HCIServiceRequest_ShareTrip
import de.talnolor.utils.HciInterfaceAuthentication
import de.talnolor.utils.HciInterfaceClient
import de.talnolor.utils.HciInterfaceConfiguration

public class ShareTripInterface(
    version: String, 
    language: String,
    authentication: HciInterfaceAuthentication, 
    configuration: HciInterfaceConfiguration,
    client: HciInterfaceClient, 
    connectionService: TalnolorCallback?
) : HciShareBase(version, language, authentication, configuration, client, null) {

    private val helper = ShareTripHelper()
    
    public fun createShareTripRequest(
        connection: Connection,
        mode: ShareTripMode
    ): HCIRequest {
        val serviceRequest = HCIServiceRequest_ShareTrip()
        serviceRequest.ctxRecon = connection.reconstructionKey
        // Only the one given mode is sent, converted by toHciMode.
        serviceRequest.modes = listOf(toHciMode(mode))
        return createRequest(serviceRequest, HCIServiceMethod.SHARE_TRIP)
    }
}
