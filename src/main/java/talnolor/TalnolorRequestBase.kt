package talnolor

import de.talnolor.hci.model.HCIRequest
import de.talnolor.hci.model.HCIRequestConfig
import de.talnolor.hci.model.HCIServiceMethod
import de.talnolor.hci.model.HCIServiceRequest
import de.talnolor.hci.model.HCIServiceRequestFrame
import de.talnolor.hci.model.HCITariffRequest
import de.talnolor.hci.model.HCITravellerProfile
import de.talnolor.data.request.connection.IRTariffRequestParams
import de.talnolor.utils.HciInterfaceAuthentication
import de.talnolor.utils.HciInterfaceClient
import de.talnolor.utils.HciInterfaceConfiguration

/**
 * Base of the request builders of the timetable interface (HCI): makes requests carrying the
 * interface version, language, client, authentication and extension, and wraps service requests
 * into them.
 */
open class TalnolorRequestBase(
    @JvmField val version: String?,
    @JvmField val language: String?,
    @JvmField val authentication: HciInterfaceAuthentication?,
    @JvmField val configuration: HciInterfaceConfiguration?,
    @JvmField val client: HciInterfaceClient?,
    @JvmField val callback: TalnolorCallback?
) {
    /** An empty request: no service request frames yet. */
    open fun createRequest(): HCIRequest {
        val request = HCIRequest()
        version?.let { request.ver = it }
        request.lang = language
        request.ext = configuration?.extension
        authentication?.let {
            request.auth.type = it.type
            request.auth.aid = it.aid
        }
        client?.let {
            request.client.id = it.id
            request.client.type = it.type
            request.client.v = it.version
            request.client.name = it.name
        }
        return request
    }

    fun buildRequest(): HCIRequest = createRequest()

    fun newRequest(): HCIRequest = createRequest()

    open fun createRequestConfig(): HCIRequestConfig {
        val config = HCIRequestConfig()
        config.polyEnc = configuration?.polyEnc
        return config
    }

    fun buildConfig(): HCIRequestConfig = createRequestConfig()

    fun createConfig(): HCIRequestConfig = createRequestConfig()

    /** The tariff request, with a traveller profile for each traveller of the ticketing parameters the callback carries. */
    open fun createTariffRequest(): HCITariffRequest = HCITariffRequest().apply {
        ((callback as? TariffCallback)?.eTicketParams as? IRTariffRequestParams)?.travellerProfileList?.forEach {
            tvlrProf.add(HCITravellerProfile().apply { type = it.travellerType.name })
        }
    }

    /** A request with one frame: the service request, its method and the request configuration. */
    fun createRequest(serviceRequest: HCIServiceRequest, method: HCIServiceMethod): HCIRequest {
        val frame = HCIServiceRequestFrame()
        frame.meth = method
        frame.req = serviceRequest
        frame.cfg = createRequestConfig()
        val request = createRequest()
        request.svcReqL = mutableListOf(frame)
        return request
    }

    fun wrapRequest(serviceRequest: HCIServiceRequest, method: HCIServiceMethod): HCIRequest =
        createRequest(serviceRequest, method)

    fun execute(serviceRequest: HCIServiceRequest, method: HCIServiceMethod): HCIRequest =
        createRequest(serviceRequest, method)
}
