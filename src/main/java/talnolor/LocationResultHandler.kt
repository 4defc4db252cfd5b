package talnolor

import android.content.Context
import de.talnolor.data.Location

/**
 * Puts the locations chosen on the trip planner screen into the held request: 100 is the start,
 * 200 the destination. After each location the retry listener runs the automatic start again.
 */
class LocationResultHandler(
    val context: Context,
    val requestHolder: ObservableParams<RequestParams>,
    val retryListener: RetryListener?
) {
    /**
     * A handler that only fills the params, as the options screen does: no automatic start follows.
     */
    constructor(context: Context, requestHolder: ObservableParams<RequestParams>) : this(context, requestHolder, null)

    /**
     * The location field selected on the screen, 100 or 200.
     */
    var selectedResultId: Int = 100

    fun handleLocation(location: Location?, locationType: Int) {
        val requestParams = requestHolder.get()
        when (locationType) {
            100 -> requestParams.start = location
            200 -> requestParams.target = location
            else -> return
        }
        requestHolder.set(requestParams)
        retryListener?.onRetry()
    }

    /**
     * Puts [location] into the field [resultId] names: 100 the start, 200 the destination, 300 the
     * (first) via.
     */
    fun applyLocation(location: Location?, resultId: Int) {
        if (resultId == 300) {
            val requestParams = requestHolder.get()
            requestParams.vias = if (location == null) null else arrayOf(location)
            requestHolder.set(requestParams)
            return
        }
        handleLocation(location, resultId)
    }

    fun onLocationSelected(location: Location?, locationType: Int) {
        handleLocation(location, locationType)
    }
}
