/*
 * Opens the planner with the stored connection request. First it clears the request's
 * autoStartSearch flag and writes the request back to the store, so the screen and the store hold
 * the same adjusted request.
 */
package de.talnolor.app.menu.navigationactions

import de.talnolor.spf.R

import talnolor.ConnectionRequestStore
import talnolor.TalnolorScreen
import talnolor.HostActivity
import talnolor.MapPlannerConfiguration
import talnolor.ScreenFactory

object ConnectionSearch : DefaultStackNavigationAction("connection", R.string.haf_nav_title_planner, R.drawable.haf_menu_planner) {

    override fun createScreen(activity: HostActivity): TalnolorScreen {
        val store = ConnectionRequestStore
        val params = store.get()
                .apply { autoStartSearch = false }.also { store.set(it) }
        // The factory builds the screen with forceLegacy set and the adjusted request. The result
        // is cast to TalnolorScreen, which throws ClassCastException if the factory returns any
        // other type.
        return ScreenFactory.Builder(MapPlannerConfiguration(null, false, false, false, null, null, false, false))
                .apply {
                    request = params
                    forceLegacy = true
                }
                .create(null) as TalnolorScreen
    }
}
