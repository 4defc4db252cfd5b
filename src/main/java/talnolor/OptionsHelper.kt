package talnolor

import de.talnolor.hci.model.HCIResult
import de.talnolor.hci.model.HCIServiceResult_GenericTripSearch

/**
 * Reads the answer of a reconstruction request (see ReconstructionRequestFactory).
 */
class OptionsHelper {

    /**
     * The first connection of the first trip result, or null when the answer holds none.
     */
    fun parseConnection(result: HCIResult): Connection? {
        val search = result.svcResL.firstOrNull()?.res as? HCIServiceResult_GenericTripSearch ?: return null
        val connection = search.outConL?.firstOrNull() ?: return null
        return HciConnection(search.fpB, search.fpE, connection, search.common, search.outGlobMsgL ?: emptyList())
    }
}
