/*
 * A stack entry that opens a LoginFragment on the bottom stack and passes 0 as its icon resource.
 */
package de.talnolor.app.menu.navigationactions

import de.talnolor.spf.R

import talnolor.TalnolorScreen
import talnolor.HostActivity
import talnolor.LoginFragment

object Login : DefaultStackNavigationAction("login", R.string.haf_nav_title_login, 0) {

    override fun createScreen(activity: HostActivity): TalnolorScreen {
        return LoginFragment()
    }
}
