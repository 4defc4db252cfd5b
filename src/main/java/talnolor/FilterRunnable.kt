/*
 * Checks whether the start and target stops of a connection request are usable, and posts the
 * result to the UI thread. If both are usable, it builds search parameters from the request's live
 * values. Otherwise it reports which side is missing by posting a different runnable.
 */
package talnolor

import androidx.lifecycle.MutableLiveData
import de.talnolor.data.Location
import de.talnolor.utils.AppUtils

class FilterRunnable(
    val request: ConnectionSupplier,
    private val filter: TariffFilterString,
    val callback: FilterCallback
) : Runnable {
    override fun run() {
        val start = (request.startStopLive as MutableLiveData<Location?>).value
        // A null start is still accepted when serviceHide, start or valid is set on the filter.
        // Only a null start with all three flags false counts as not ready.
        val startReady = (!(start == null &&
                !filter.serviceHide &&
                !filter.start &&
                !filter.valid))
        val target = (request.targetStopLive as MutableLiveData<Location?>).value
        // Same rule as the start side, except that zoneHide takes the place of serviceHide.
        val targetReady = (!(target == null &&
                !filter.zoneHide &&
                !filter.start &&
                !filter.valid))
        // Both sides missing posts MapLoadedRunnable with 21. Only the start missing posts
        // DispatchRunnable with 15. Only the target missing posts RunnableDispatcher with 10.
        if (!startReady && !targetReady) {
            AppUtils.runOnUiThread(MapLoadedRunnable(this, 21))
        } else if (!startReady) {
            AppUtils.runOnUiThread(DispatchRunnable(this, 15))
        } else if (!targetReady) {
            AppUtils.runOnUiThread(RunnableDispatcher(this, 10))
        } else {
            // Reached only when both sides are ready. Either stop may still be null here if a
            // filter flag excused it.
            val params = TariffSearchParams(
                request.startStopLive.value,
                request.targetStopLive.value,
                (request.stateLive as MutableLiveData<TalnolorDateTime?>).value,
                request.source as String?
            )
            AppUtils.runOnUiThread(MultiTaskRunnable(this, params, 10))
        }
    }

    interface FilterCallback {
        fun onResult(result: TariffSearchParams?)
        fun onFailure(
            connection: ConnectionSupplier?,
            problem: SearchProblem?,
            location: Location?
        )
    }
}
