/*
 * Turns the backend's asynchronous operations into one suspending call that returns on acceptance
 * and throws BookingException on any other outcome. execute starts the operation and hands its id
 * to check, which polls.
 */
package de.talnolor.booking.viewmodel

import de.talnolor.booking.service.ApiResult
import de.talnolor.booking.service.BookingService
import de.talnolor.booking.service.OperationDto
import kotlinx.coroutines.delay

/**
 * Runs one operation on a usage: the backend answers an operation id, which is polled once a
 * second until the provider accepted or refused the operation.
 */
object BookingOperations {

    @Throws(BookingException::class)
    suspend fun execute(service: BookingService, usageId: String, operation: OperationDto) {
        // A missing operationId throws BookingException with "operation failed".
        when (val result = service.executeOperation(usageId, operation)) {
            is ApiResult.Success -> check(service, usageId, result.value.operationId ?: throw BookingException())
            is ApiResult.Error -> throw BookingException(result.exception)
        }
    }

    @Throws(BookingException::class)
    suspend fun check(service: BookingService, usageId: String, operationId: String) {
        // There is no poll limit: a state staying NEW loops until the coroutine is cancelled,
        // which delay honours.
        while (true) {
            when (val result = service.getOperation(usageId, operationId)) {
                is ApiResult.Success -> when (result.value.operationState) {
                    "NEW" -> delay(1000)
                    "ACCEPTED" -> return
                    "FAILED" -> throw BookingException(result.value.failReason)
                    else -> throw BookingException()
                }
                is ApiResult.Error -> throw BookingException(result.exception)
            }
        }
    }

    class BookingException : Exception {
        /**
         * A null message, or a cause without a message, gives "operation failed".
         */
        constructor(message: String? = null) : super(message ?: "operation failed")
        constructor(cause: Throwable) : super(cause.message ?: "operation failed", cause)
    }
}
