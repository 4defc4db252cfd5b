package talnolor

/**
 * Receives the result of a [PermissionRequester].
 */
interface PermissionResultListener {
    fun onPermissionResult(result: PermissionResult)
}
