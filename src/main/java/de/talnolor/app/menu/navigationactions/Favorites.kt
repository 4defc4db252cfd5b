/*
 * A stack entry that shows the quick input panel on the bottom stack and reports itself as
 * secondary by overriding isSecondary to true.
 */
package de.talnolor.app.menu.navigationactions

import de.talnolor.spf.R

import talnolor.TalnolorScreen
import talnolor.HostActivity
import talnolor.QuickInputPanelFragment

object Favorites : DefaultStackNavigationAction("favorites", R.string.haf_nav_title_favorites, de.talnolor.android.R.drawable.haf_menu_favorites) {

    override val isSecondary: Boolean get() {
        return true
    }

    override fun createScreen(activity: HostActivity): TalnolorScreen {
        return QuickInputPanelFragment()
    }
}
