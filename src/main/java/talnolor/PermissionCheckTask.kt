/*
 * Startup step that suspends until a permission request finishes. It throws for any activity that
 * is not a PermissionCheckObservable. Otherwise it builds a PermissionRequester on the main
 * dispatcher and resumes from its result listener, whatever the result is.
 */
package talnolor

import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

class PermissionCheckTask : StartupTask(StartupTaskType.PERMISSION_CHECK) {

    override suspend fun run(activity: DialogActivityRef) {
        if (activity !is PermissionCheckObservable<*>) {
            throw IllegalArgumentException("Activity must implement PermissionCheckObservable!")
        }
        withContext(Dispatchers.Main) {
            suspendCancellableCoroutine<Unit> { cont ->
                PermissionRequester(activity, StartupPermissionChecker(activity), PermissionDeniedCallback(activity), object : PermissionResultListener {
                    override fun onPermissionResult(result: PermissionResult) {
                        cont.resume(Unit)
                    }
                }).request()
            }
        }
    }
}
