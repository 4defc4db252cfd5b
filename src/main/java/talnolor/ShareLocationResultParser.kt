/*
 * Reads the shareable subject and text out of a share-location service result, after the inherited
 * checks for an error and for a present result.
 */
package talnolor

import de.talnolor.hci.model.HCIResult
import de.talnolor.hci.model.HCIServiceResult_ShareLocation

class ShareLocationResultParser : HeaderAdapter() {

    override
    fun toShareResult(result: HCIResult): ShareText {
        checkResultError(result)
        checkHasResult(result)

        // Only the first frame is read; any other payload type, or missing texts, ends in
        // IllegalArgumentException.
        val serviceResult = result.svcResL[0].res

        val shareLocation = serviceResult as? HCIServiceResult_ShareLocation

        val urlAndTexts = shareLocation?.texts?.firstOrNull()?.let { texts ->
            ShareText(
                texts.subject,
                texts.text
            )
        }

        return urlAndTexts
            ?: throw IllegalArgumentException("Expected HCIServiceResult_ShareLocation")
    }
}
