package de.talnolor.booking.service

/**
 * Result of one call of [BookingService]: the parsed response, or the exception that ended the call.
 */
sealed class ApiResult<out T> {
    data class Success<out T>(val value: T) : ApiResult<T>()

    data class Error(val exception: Throwable) : ApiResult<Nothing>()
}
