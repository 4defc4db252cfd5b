package talnolor

import android.app.Activity

/**
 * Starts requests from screens: a connection request (see [Builder]) or a departure board request.
 */
object RequestLauncher {

    /**
     * Starts the departure board request [params] from the screen [context] on [navigation]; the
     * context must be a TalnolorScreen, or this throws ClassCastException.
     */
    @JvmStatic
    fun launch(activity: Activity, navigation: TalnolorViewHost, context: ModuleDataSource, params: StationTableParams) {
        StationTableLauncher.showStationTable(activity, navigation, context as TalnolorScreen, params)
    }

    class Builder {
        /** The request to search; without one, launch does nothing. */
        var request: RequestParams? = null

        /**
         * [host] is the activity the screens are shown in; it must give a ScreenNavigation
         * (ScreenNavigationProvider), or this throws ClassCastException.
         */
        fun launch(host: Any) {
            val params = request ?: return
            val navigation = (host as ScreenNavigationProvider).screenNavigation ?: return
            navigation.showView(ConnectionOverviewFragment.newInstance(params))
        }
    }
}
