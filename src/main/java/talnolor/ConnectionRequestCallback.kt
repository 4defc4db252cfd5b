package talnolor

/**
 * Receives the outcome of a [ConnectionRequestService] request; every request ends in exactly one
 * of the three calls, on the main thread.
 */
abstract class ConnectionRequestCallback {

    /** [prefetchedConnection] is the connection loaded anew, [connectionList] the list holding it. */
    open fun onResult(prefetchedConnection: Connection, connectionList: ConnectionList) {}

    open fun onError(err: LoadError) {}

    open fun onCancel() {}
}
