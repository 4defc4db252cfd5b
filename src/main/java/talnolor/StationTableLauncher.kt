package talnolor

import android.app.Activity
import de.talnolor.app.menu.navigationactions.StationTable
import de.talnolor.app.screennavigation.ScreenNavigation
import de.talnolor.data.Location
import de.talnolor.utils.ErrorMessageFormatter
import de.talnolor.utils.UiUtils

/**
 * Starts a departure board request from a screen: the request is checked (see [RequestRunnable])
 * and its result screen is shown under the departure board menu entry; a problem is shown as a
 * toast.
 */
object StationTableLauncher {

    @JvmStatic
    fun showStationTable(activity: Activity, viewNavigation: TalnolorViewHost, screen: TalnolorScreen, requestParams: StationTableParams) {
        val listener = object : RequestListener {
            override fun onRequestError(params: AbstractRequestParams, problem: SearchProblem, location: Location?) {
                val message = ErrorMessageFormatter.formatErrorForOutput(activity, problem, location)
                if (message.isNotEmpty()) {
                    UiUtils.showToast(activity, message)
                }
            }

            override fun onRequestDone(params: AbstractRequestParams) {
                val result = MiscUtils2.createResultScreen(null, params as StationTableParams, false)
                (viewNavigation as ScreenNavigation).showScreen(result, StationTable, ScreenNavigation.FLAG_PUSH)
            }
        }
        Thread(RequestRunnable(activity, screen, viewNavigation, screen, requestParams, listener, null)).start()
    }
}
