package talnolor

import de.talnolor.data.Journey
import de.talnolor.data.JourneyHandle
import de.talnolor.hci.model.HCIRequest
import de.talnolor.hci.model.HCIResult
import de.talnolor.hci.model.HCIServiceMethod
import de.talnolor.hci.model.HCIServiceRequestFrame
import de.talnolor.hci.model.HCIServiceRequest_JourneyDetails
import de.talnolor.hci.model.HCIServiceResult_JourneyDetails

/**
 * Asks for the details of several journeys in one HCI request (one journey details frame per
 * handle) and reads the journeys from the answer with [parser].
 */
class JourneyListRequestFactory(private val requestBuilder: TalnolorRequestBase) {

    val parser = Parser()

    /** One frame per handle, in the order given; null handles are skipped. */
    fun createJourneyRequest(handles: List<JourneyHandle?>): HCIRequest {
        val request = requestBuilder.createRequest()
        for (handle in handles) {
            if (handle == null) continue
            val details = HCIServiceRequest_JourneyDetails()
            details.setJid(handle.data)
            val frame = HCIServiceRequestFrame()
            frame.meth = HCIServiceMethod.JOURNEY_DETAILS
            frame.req = details
            frame.cfg = requestBuilder.createRequestConfig()
            request.svcReqL.add(frame)
        }
        return request
    }

    class Parser {
        /**
         * The journey of each result frame, in the order of the frames; null for a frame that
         * holds no journey (e.g. the server no longer knows it).
         */
        fun parseJourneys(result: HCIResult): List<Journey?> =
            result.svcResL.map { frame ->
                val details = frame.res as? HCIServiceResult_JourneyDetails
                val journey = details?.journey
                val common = details?.common
                if (details != null && journey != null && common != null) {
                    BaseHciJourney(journey, common).apply { stopSequence = JourneyDetails(details) }
                } else {
                    null
                }
            }
    }
}
