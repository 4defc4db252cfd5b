/*
 * Adapts SearchRequestTask.Listener callbacks into sends on a flow's producer channel. A success
 * sends the validated RequestParams, optionally after an online config refresh; an error sends a
 * Failure holding a formatted error message.
 */
package talnolor

import androidx.activity.ComponentActivity
import androidx.lifecycle.lifecycleScope
import de.talnolor.data.Location
import de.talnolor.utils.ErrorMessageFormatter
import de.talnolor.utils.Result
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.launch

class ValidationCallback(private val activity: ComponentActivity, private val channel: ProducerScope<Result<RequestParams>>, private val noMoreThanOneTry: Boolean) : SearchRequestTask.Listener {
    override fun onValidationComplete(validParams: AbstractRequestParams) {
        // Throws ClassCastException for any AbstractRequestParams that is not a RequestParams.
        val params = validParams as RequestParams
        // With noMoreThanOneTry set, the params are sent at once and OnlineConfig.update is
        // skipped.
        if (noMoreThanOneTry) {
            channel.trySend(Result.Success(params))
        } else {
            val lifecycleScope = activity.lifecycleScope
            // The update runs in the activity's lifecycleScope, so if the activity is destroyed
            // first, nothing is sent.
            lifecycleScope.launch {
                val onlineResult = OnlineConfig.update(activity)
                // A config Failure is forwarded in place of the params, and the value inside a
                // Success is discarded.
                val connectionResult = when (onlineResult) {
                    is Result.Success<*> -> Result.Success(params)
                    is Result.Failure -> onlineResult
                }
                channel.trySend(connectionResult)
            }
        }
    }

    override fun onError(params: AbstractRequestParams, reason: SearchProblem, location: Location?) {
        val reasonString = ErrorMessageFormatter.formatErrorForOutput(activity, reason, location)
        channel.trySend(Result.Failure(Exception(reasonString.toString())))
    }
}
