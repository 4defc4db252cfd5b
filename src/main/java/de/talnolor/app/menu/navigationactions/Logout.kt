/*
 * The logout entry only shows a LogoutDialog over the activity and leaves navigation untouched. It
 * gives no icon, so the default of 0 applies.
 */
package de.talnolor.app.menu.navigationactions

import androidx.activity.ComponentActivity

import de.talnolor.spf.R

import talnolor.TalnolorViewHost
import talnolor.LogoutDialog

object Logout : DefaultNavigationAction("logout", R.string.haf_nav_title_logout) {

    override fun execute(activity: ComponentActivity, screenNavigation: TalnolorViewHost) {
        LogoutDialog(activity).show()
    }
}
