/*
 * A socket timeout exception that also carries an underlying cause, exposed through the overridden
 * cause property.
 */
package talnolor

import java.net.SocketTimeoutException

internal class SocketTimeoutWithCause(message: String, cause: Throwable?) : SocketTimeoutException(message) {
    override val cause: Throwable?

    init {
        this.cause = cause
    }
}
