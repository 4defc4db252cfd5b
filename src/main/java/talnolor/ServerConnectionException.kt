package talnolor

import java.io.IOException

/**
 * The server could not be reached or gave no usable answer. [detail] is the error number shown
 * with the message (see `getMessageIdentifierForRequestError`), [url] the address asked.
 */
class ServerConnectionException(val detail: Int, message: String?, val url: String?) : IOException(message)
