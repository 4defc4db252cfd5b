package talnolor

import de.talnolor.utils.CurrentPositionResolver

/**
 * Told the answer of the location permission request of a [resolver] (after the resolver's own
 * listener): when the permission is refused, the resolver's request is stopped.
 */
class RequestPermissionRejection(val resolver: CurrentPositionResolver, val kind: Int) : PermissionResultListener {
    override fun onPermissionResult(result: PermissionResult) {
        if (!result.areAllGranted()) {
            resolver.cancel()
        }
    }
}
