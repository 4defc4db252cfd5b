/*
 * A kids app stack entry that opens a DialRequestFragment on the bottom stack, under the planner
 * title and icon.
 */
package de.talnolor.app.menu.navigationactions

import de.talnolor.spf.R

import talnolor.DialRequestFragment
import talnolor.TalnolorScreen
import talnolor.HostActivity

object KidsConnection : DefaultStackNavigationAction("kidsapp_connection", R.string.haf_nav_title_planner, R.drawable.haf_menu_planner) {

    override fun createScreen(activity: HostActivity): TalnolorScreen {
        return DialRequestFragment()
    }
}
