package talnolor

import android.view.View

/**
 * The mode is fixed when the listener is built and picks the action.
 */
class TripPlannerActionClickListener(
    private val actions: ConnectionRequestActions,
    private val mode: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        // mode 0 opens the start location search, any other mode refreshes the request
        when (mode) {
            0 -> actions.showStartLocationSearch(false)
            else -> actions.refreshRequestParams()
        }
    }
}
