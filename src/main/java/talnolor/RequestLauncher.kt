package talnolor

/**
 * Opens the connection overview for a request on a host activity.
 */
object RequestLauncher {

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
