/*
 * Menu entry tagged my_train that returns a new my-train screen on each createScreen call and
 * ignores the activity.
 */
package de.talnolor.app.menu.navigationactions

import de.talnolor.spf.R
import talnolor.TalnolorScreen
import talnolor.HostActivity
import talnolor.MyTrainScreen

object MyTrain : DefaultStackNavigationAction(
            "my_train",
            R.string.haf_nav_title_mytrain,
            de.talnolor.android.R.drawable.haf_menu_mytrain
) {

    override fun createScreen(activity: HostActivity): TalnolorScreen {

        return MyTrainScreen()
    }
}
