/*
 * Runs a booking operation against the sales platform and waits for its outcome. executeOperation
 * posts the payload under the booking's usage path and takes the operationId from the response. It
 * hands that id to checkOperation, which polls the same path extended by the id until the state
 * leaves NEW. Any outcome other than ACCEPTED ends in an exception, so a normal return means the
 * backend accepted the operation.
 */
package talnolor

import de.talnolor.utils.Result
import kotlinx.coroutines.delay

object BookingOperations {

    @Throws(BookingException::class)
    suspend fun executeOperation(
        service: SpfService,
        mobilityServiceBookingId: String,
        operation: PushPayload
    ) {
        val usage = "$mobilityServiceBookingId/operation"

        val url = "${service.salesPlatformUrl}/usage/$usage"
        val result = service.withErrorHandling(true) {
            service.request(
                url,
                RequestConfig.REQUEST_POST,
                operation
            )
        }
        if (result is Result.Success) {
            // This line runs only on success, and the call suspends until checkOperation returns
            // or throws.
            checkOperation(service, mobilityServiceBookingId, result.data.operationId)
        } else if (result is Result.Failure) {
            throw BookingException(result.exception)
        }
    }

    @Throws(BookingException::class)
    suspend fun checkOperation(
        service: SpfService,
        mobilityServiceBookingId: String,
        operationId: String
    ) {
        val usage = "$mobilityServiceBookingId/operation/$operationId"
        var operationState: OperationState? = null

        // Poll once per second while the sales backend still reports the operation as new
        while (true) {
            val url = "${service.salesPlatformUrl}/usage/$usage"
            val result = service.withErrorHandling(true) {
                service.executeRequest<UsageOperationDto>(url, RequestConfig.REQUEST_GET, null)
            }
            if (result is Result.Success) {
                val spfOperation = result.data
                operationState = spfOperation.operationState
                if (operationState == OperationState.FAILED) {
                    throw BookingException(spfOperation.failReason)
                }
            } else if (result is Result.Failure) {
                // Unlike executeOperation, this rethrows the failure's exception as it is rather
                // than wrapping it in BookingException.
                throw result.exception
            }
            // A result that is neither Success nor Failure leaves operationState null, which also
            // ends the loop and then throws below.
            if (operationState != OperationState.NEW) {
                break
            }

            delay(1000)
        }
        //If we exit the while-loop and the operation hasn't been accepted by the sales backend we consider it failed
        if (operationState != OperationState.ACCEPTED) {
            throw BookingException()
        }
    }

    class BookingException : Exception {
        /**
         * A null message falls back to "operation failed", which is what the bare
         * BookingException() in checkOperation produces.
         */
        constructor(message: String? = null, cause: Throwable? = null) : super(message ?: "operation failed", cause)

        constructor(cause: Throwable) : super(cause.message ?: "operation failed", cause)
    }
}
