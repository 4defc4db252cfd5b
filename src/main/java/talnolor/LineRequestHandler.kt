package talnolor

import de.talnolor.hci.model.HCIResult
import de.talnolor.hci.model.HCIServiceResult_LineDetails
import de.talnolor.utils.HciInterfaceAuthentication
import de.talnolor.utils.HciInterfaceClient
import de.talnolor.utils.HciInterfaceConfiguration

/**
 * Builds the line details request of the timetable interface and reads its result.
 */
class LineRequestHandler(
    version: String,
    language: String,
    authentication: HciInterfaceAuthentication,
    configuration: HciInterfaceConfiguration,
    client: HciInterfaceClient
) : TalnolorRequestBase(version, language, authentication, configuration, client, null) {

    val parser = Parser()

    class Parser {
        /** The line of the first result frame; a service error or a missing line throws RequestException. */
        fun parseLineDetails(result: HCIResult): LineDetails {
            val frame = result.svcResL.firstOrNull()
            val error = TalnolorUtils.getLoadError(result, frame?.err)
            if (error != null) throw RequestException(error)
            val res = frame?.res as? HCIServiceResult_LineDetails
            val line = res?.line ?: throw RequestException(LoadError(LoadError.RequestErrorCode.RESPONSE_EMPTY, null))
            return LineDetails(line, res.common)
        }
    }
}
