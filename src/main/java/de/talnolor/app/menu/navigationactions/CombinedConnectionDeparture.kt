/*
 * A stack entry tagged combined_conn_dep that puts a new CombinedConnectionDepartureScreen on the
 * bottom stack, with the planner icon.
 */
package de.talnolor.app.menu.navigationactions

import de.talnolor.spf.R
import de.talnolor.ui.planner.screen.CombinedConnectionDepartureScreen

import talnolor.TalnolorScreen
import talnolor.HostActivity

object CombinedConnectionDeparture : DefaultStackNavigationAction("combined_conn_dep", R.string.haf_nav_title_combined_con_dep, R.drawable.haf_menu_planner) {

    override fun createScreen(activity: HostActivity): TalnolorScreen {
        return CombinedConnectionDepartureScreen()
    }
}
