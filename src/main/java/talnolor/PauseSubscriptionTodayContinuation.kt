/*
 * Runs a pause request for the token between onStart and either onError, with a message resolved
 * against the manager's context, or onSuccess.
 */
package talnolor

suspend fun pauseSubscriptionToday(
	callback: PushCallback,
	pauseManager: PushPauseManager,
	enable: Boolean,
	token: String
)
{
    callback.onStart()
    val pauseResult = pauseManager.doPause(token, enable, true)
    when (pauseResult)
    {
        is PushPauseManager.PauseResult.Failure -> callback.onError(pauseResult.message.get(pauseManager.context))
        else -> callback.onSuccess()
    }
}
