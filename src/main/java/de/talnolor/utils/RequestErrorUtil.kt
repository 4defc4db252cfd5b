/*
 * Converts between request errors, LoadError values and failures: an error code or LoadError
 * becomes a Result.Failure wrapping a RequestException, and any Throwable becomes a LoadError.
 */
package de.talnolor.utils

import talnolor.LoadError
import talnolor.LoadError.RequestErrorCode
import talnolor.RequestException
import talnolor.ServerConnectionException

fun RequestErrorCode.toFailure(): Result.Failure = Result.Failure(RequestException(this, null))

/**
 * Yields null when the LoadError reports no error.
 */
fun LoadError.toFailure(): Result.Failure? = takeIf { it.hasError() }?.let { Result.Failure(RequestException(it)) }

/**
 * Example: SERVER_CONNECTION_ERROR with detail x gives haf_error_code_SERVER_CONNECTION_ERROR_x;
 * any other code gives only the code name.
 */
fun LoadError.getMessageIdentifierForRequestError(): String = buildString {
    append("haf_error_code_")
    append(errorCode.name)
    if (errorCode == RequestErrorCode.SERVER_CONNECTION_ERROR) {
        append("_")
        append(detail)
    }
}

/**
 * A RequestException returns its own error; other throwables get the fallback code, CGI_FAIL by
 * default.
 */
@JvmOverloads
fun Throwable.toRequestError(fallbackMessage: String = localizedMessage ?: "",
                             fallbackErrorCode: RequestErrorCode = RequestErrorCode.CGI_FAIL) = when (this) {
    is ServerConnectionException -> LoadError(RequestErrorCode.SERVER_CONNECTION_ERROR, "$detail")
    is RequestException -> error
    else -> LoadError(fallbackErrorCode, fallbackMessage)
}
