/*
 * Setting a value always leads to applyRequest, which each subclass implements; onValueSet is
 * final, so this path cannot be overridden. applyRequestTimeRules changes only requests that have
 * a date, using flags read from MainConfig on every access of config.
 */
package talnolor

import de.talnolor.app.MainConfig

/**
 * Observable set of request parameters together with the stored map they belong to.
 */
abstract class MapRequestState<T : ConnectionRefresher>(initialValue: T, copy: (T) -> T, mapName: String) : ObservableParams<T>(initialValue, copy) {

    val keyPrefix = "rp"
    val map = PreferencesStorage.getMap(mapName)

    final override fun onValueSet(value: T) {
        applyRequest(value)
    }

    abstract fun applyRequest(connectionRefresher: T)

    /** request specific configurations */
    fun applyRequestTimeRules(request: T) {
        if (request.date == null) return

        // REQUEST_NOW_SETS_NOW_MODE wins when it is true, which is the default; the two
        // current-time flags are checked only when it is false.
        if (config.getBoolean("REQUEST_NOW_SETS_NOW_MODE", true)) {
            request.setDate(null, false)
        } else if (config.getBoolean("REQUEST_ON_START_SET_CURRENT_SEARCH_TIME", false)
            || (config.getBoolean("REQUEST_ON_START_SET_CURRENT_SEARCHTIME_IF_PAST", false)
                    && request.date?.isBeforeNow() == true) ) {
            request.setDate(TalnolorDateTime(), false)
        }
    }

    val config: MainConfig
        get() = MainConfig.getInstance()
}
