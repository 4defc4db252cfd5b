/*
 * A stack entry tagged editTakeMe that opens a new TakeMeThereListScreen on the bottom stack,
 * shown with the favorites icon.
 */
package de.talnolor.app.menu.navigationactions

import de.talnolor.spf.R

import talnolor.TalnolorScreen
import talnolor.HostActivity
import talnolor.TakeMeThereListScreen

object EditTakeMeThere : DefaultStackNavigationAction("editTakeMe", R.string.haf_nav_title_edit_take_me, de.talnolor.android.R.drawable.haf_menu_favorites) {

    override fun createScreen(activity: HostActivity): TalnolorScreen {
        return TakeMeThereListScreen()
    }
}
