/*
 * Base class for screen actions that run a request validation task and report how it ends. The
 * running RouteRequestTask is held in job. The inner RequestValidatorImpl listens to the search
 * task and, on error or completion, reports to a RequestValidatorCallback and then clears job.
 * Subclasses implement onValidationFinished, which is called with false on cancel, on error, and
 * after the config refresh.
 */
package talnolor

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.lifecycle.lifecycleScope
import de.talnolor.data.Location
import de.talnolor.utils.ErrorMessageFormatter
import de.talnolor.utils.Result

abstract class AbstractPlannerActions constructor(
    val activity: ComponentActivity,
    val viewNavigation: TalnolorViewHost,
    val permissionCheckObservable: ModuleDataSource
) {
    val appContext: Context = activity.applicationContext

    var job: RouteRequestTask? = null
    val timeoutMillis = 300L
    val handler = Handler(Looper.getMainLooper())

    /**
     * Acts only while a task is held: it marks the task cancelled, drops the reference and reports
     * the end with false. With no task it does nothing.
     */
    fun cancelPendingValidation() {
        job?.let {
            it.cancelled = true
            job = null
            onValidationFinished(false)
        }
    }

    protected abstract fun onValidationFinished(hasConfigChanged: Boolean)

    inner class RequestValidatorImpl constructor(
        private val context: Context,
        private val showDialog: Boolean,
        private val callback: RequestValidatorCallback
    ) : SearchRequestTask.Listener {
        override fun onError(params: AbstractRequestParams, reason: SearchProblem, location: Location?) {
            onValidationFinished(false)

            // The reason and the optional location are turned into user text before the callback
            // receives them.
            callback.onValidationFailed(
                params as RequestParams,
                ErrorMessageFormatter.formatErrorForOutput(context, reason, location).toString(),
            )

            job = null
        }

        override fun onValidationComplete(params: AbstractRequestParams) {
            if(showDialog) {
                callback.onValidated(params as RequestParams, showDialog)
            } else {
                // refresh the online config before reporting the request as validated
                activity.lifecycleScope.launchWhenStarted {

                    // Suspends until the config update returns, and launchWhenStarted holds the
                    // block while the activity is below STARTED.
                    val result = OnlineConfig.update(context)

                    onValidationFinished(false)
                    if (result is Result.Success<*>) {
                        callback.onValidated(params as RequestParams, showDialog)
                    } else if (result is Result.Failure) {
                        callback.onValidationFailed(
                            params as RequestParams,
                            result.exception.message
                        )
                    }
                }
            }

            // Runs right after the launch, so job is already null while the config refresh is
            // still pending.
            job = null
        }
    }

    interface RequestValidatorCallback {
        fun onValidated(requestParams: RequestParams, showDialog: Boolean)
        fun onValidationFailed(requestParams: RequestParams, message: String?)
    }
}
