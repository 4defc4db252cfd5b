/*
 * Menu entry tagged saved_connections that opens a new stored connections fragment on each
 * createScreen call, shown with the trip map icon.
 */
package de.talnolor.app.menu.navigationactions

import de.talnolor.spf.R
import talnolor.TalnolorScreen
import talnolor.HostActivity
import talnolor.StoredConnectionsFragment

object SavedConnections : DefaultStackNavigationAction(
            "saved_connections",
            R.string.haf_nav_title_saved_connections,
            de.talnolor.android.R.drawable.haf_menu_tripmap
) {

    override fun createScreen(activity: HostActivity): TalnolorScreen = StoredConnectionsFragment()
}
