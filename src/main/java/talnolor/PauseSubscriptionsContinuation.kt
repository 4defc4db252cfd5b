package talnolor

suspend fun pauseSubscriptions(callback: ActionCallback, manager: PushPauseManager, shouldPause: Boolean) {
    callback.onStart()
    // Only a Failure result reports an error; every other result counts as success.
    when (val result = manager.intValue("", shouldPause, false)) {
        is PushPauseManager.PauseResult.Failure -> callback.onError(result.message[manager.context])
        else -> callback.onSuccess()
    }
}
