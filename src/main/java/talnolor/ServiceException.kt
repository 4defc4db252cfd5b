/*
 * An exception that carries a message and either an optional cause or none.
 */
package talnolor

class ServiceException : Exception {

    constructor(message: String?, cause: Throwable?) : super(message, cause) {
    }

    constructor(message: String) : super(message) {
    }
}
