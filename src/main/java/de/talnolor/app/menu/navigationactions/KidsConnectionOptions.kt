/*
 * A kids app stack entry that opens the connection options fragment for the CurrentGlobalRequest
 * scope, created through newInstance and shown under the settings title and icon.
 */
package de.talnolor.app.menu.navigationactions

import de.talnolor.spf.R

import talnolor.ConnectionOptionsFragment
import talnolor.ConnectionRequestParamsViewModel
import talnolor.TalnolorScreen
import talnolor.HostActivity

object KidsConnectionOptions : DefaultStackNavigationAction("kidsapp_conn_options", R.string.haf_nav_title_settings, de.talnolor.android.R.drawable.haf_menu_settings) {

    override fun createScreen(activity: HostActivity): TalnolorScreen {
        return ConnectionOptionsFragment.newInstance(ConnectionRequestParamsViewModel.Scope.CurrentGlobalRequest)
    }
}
