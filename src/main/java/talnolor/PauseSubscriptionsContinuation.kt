/*
 * Runs a pause request and reports start to the callback, then either success or the failure
 * message resolved against the manager's context.
 */
package talnolor

suspend fun pauseSubscriptions(callback: PushCallback, manager: PushPauseManager, shouldPause: Boolean) {
    callback.onStart()
    when (val result = manager.doPause("", shouldPause, false)) {
        is PushPauseManager.PauseResult.Failure -> callback.onError(result.message.get(manager.context))
        else -> callback.onSuccess()
    }
}
