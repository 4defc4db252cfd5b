/*
 * Performs one HCI call: builds the request URL, downloads its bytes through the cancel token with
 * the communicator's headers, parses them and returns the result.
 */
package talnolor

import de.talnolor.hci.model.HCIRequest
import de.talnolor.hci.model.HCIResult

internal class ExecuteRequestJob(
    private val communicator: HciCommunicator,
    private val request: HCIRequest,
    private val networkSession: CancelToken
) {
    suspend fun run(): HCIResult {
        val urlRequest = communicator.buildRequestUrl(request)
        val data = networkSession.downloadBytes(urlRequest, communicator.headers)
        val result = communicator.parseResult(data)

        // Recording runs only after parsing succeeded, so a reply that fails to parse is never
        // recorded.
        communicator.recordResult(urlRequest, request, result)

        return result
    }
}
