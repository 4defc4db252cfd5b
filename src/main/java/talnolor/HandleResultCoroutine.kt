package talnolor

import androidx.lifecycle.MutableLiveData
import de.talnolor.app.MainConfig
import de.talnolor.android.stationtable.R
import de.talnolor.utils.Result
import de.talnolor.utils.StringUtils
import de.talnolor.utils.toFailure

/**
 * Publishes the result of a station table request to the observable state.
 *
 * @param result [Result] object containing the departure list or the error of the request.
 */
internal fun StationTableFacade.handleResult(result: Result<out DepartureList>) {
    if (result is Result.Success) {
        // Check for an error delivered with the data
        result.data.requestError?.let {
            // Data with an error is shown as an error only when the error maps to a failure.
            // Otherwise it is handled like normal data.
            it.toFailure()?.let { failure ->
                showError(failure)
                return
            }
        }

        // Update products & check if list is empty
        (productsData as MutableLiveData<DepartureList>).value = result.data
        // Products are published before this check, so observers receive the empty list together
        // with the error status.
        if (result.data.size == 0) {
            errorMessageData.value = context.getString(if (requestParams.isDeparture) R.string.haf_no_departures else R.string.haf_no_arrivals)
            statusData.value = LoadStatus.ERROR
            return
        }

        // If Hybrid show offline hint
        if (result.data.isOffline && MainConfig.getInstance().searchMethod === MainConfig.SearchMethod.HYBRID) {
            // The subtitle is only set here. Results that are not offline leave it unchanged.
            subtitleData.value = StringUtils.getOfflineHintText(context, null)
        }

        // Set success status
        statusData.value = LoadStatus.SUCCESS
    } else if (result is Result.Failure) {
        // A result that is neither Success nor Failure changes nothing.
        showError(result)
    }
}
