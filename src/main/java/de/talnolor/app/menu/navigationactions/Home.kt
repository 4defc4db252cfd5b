/*
 * A stack entry tagged home that puts a new HomeFragment on the bottom stack, with the home title
 * and icon.
 */
package de.talnolor.app.menu.navigationactions

import de.talnolor.spf.R

import talnolor.TalnolorScreen
import talnolor.HomeFragment
import talnolor.HostActivity

object Home : DefaultStackNavigationAction("home", R.string.haf_nav_title_home, de.talnolor.android.R.drawable.haf_menu_home) {

    override fun createScreen(activity: HostActivity): TalnolorScreen {
        return HomeFragment()
    }
}
