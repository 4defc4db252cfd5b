package talnolor

import android.os.RemoteException

/**
 * Unchecked wrapper for a failed call into the maps service: the checked [RemoteException] is rethrown
 * as this exception. Without a cause it marks a map state that the caller cannot handle.
 */
class MapRuntimeException : RuntimeException {
    constructor() : super()
    constructor(e: RemoteException) : super(e)
}
