package talnolor

import android.app.Activity
import android.os.Bundle
import androidx.lifecycle.LifecycleOwner
import de.talnolor.app.menu.navigationactions.StationTable

/**
 * Opens the departure board for a given request (a shortcut's or a link's) in [navigation]: the
 * request becomes the current departure request and the request screen is shown, searching at
 * once when asked to.
 */
class StationTableHandler(
    private val activity: Activity,
    private val navigation: TalnolorViewHost,
) {

    fun showTable(request: StationTableParams, start: Boolean) {
        DepartureRequest.set(request)
        val screen = StationBoardRequestFragment()
        screen.arguments = Bundle().apply { putBoolean("ARG_STATION_TABLE_START_SEARCH", start) }
        navigation.replaceView(screen, StationTable, 7)
    }
}

/**
 * The handler that opens departure boards for [activity] in [navigation].
 */
@Suppress("UNUSED_PARAMETER")
fun AppComponent.createStationTableHandler(
    activity: Activity, navigation: TalnolorViewHost, lifecycleOwner: LifecycleOwner
): StationTableHandler = StationTableHandler(activity, navigation)
