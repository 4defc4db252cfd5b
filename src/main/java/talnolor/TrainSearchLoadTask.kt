package talnolor

import android.app.Dialog
import android.content.Context
import androidx.fragment.app.FragmentManager
import de.talnolor.data.Location

/**
 * Checks a train search request before the search: the train name must be given. While it runs
 * the loading dialog is shown; the outcome goes to the callback unless the task was cancelled.
 */
class TrainSearchLoadTask(
    private val context: Context,
    private val callback: Callback,
    private val fragmentManager: FragmentManager,
    private val responseListener: ResponseListener?,
    private val loadingDialog: Dialog?,
) {

    /**
     * Receives the checked request or the problem found.
     */
    interface Callback {
        fun onResult(requestParams: AbstractRequestParams)

        fun onError(requestParams: AbstractRequestParams, problem: SearchProblem, shownLocation: Location?)
    }

    /** Set to drop the outcome of a run still pending. */
    @Volatile
    var canceled = false

    fun execute(requestParams: TrainPositionRequest) {
        loadingDialog?.show()
        try {
            if (canceled) {
                return
            }
            if (requestParams.trainName.isNullOrBlank()) {
                callback.onError(requestParams, SearchProblem.INPUT_INCOMPLETE, null)
            } else {
                callback.onResult(requestParams)
            }
        } finally {
            loadingDialog?.dismiss()
        }
    }
}
