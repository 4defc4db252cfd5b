/*
 * Menu entry tagged trainsearch that opens a new train search request fragment whenever
 * createScreen is called, ignoring the activity.
 */
package de.talnolor.app.menu.navigationactions

import de.talnolor.spf.R
import talnolor.TalnolorScreen
import talnolor.HostActivity
import talnolor.TrainSearchRequestFragment

object TrainSearch : DefaultStackNavigationAction(
            "trainsearch",
            R.string.haf_nav_title_trainsearch,
            de.talnolor.android.R.drawable.haf_menu_trainsearch
) {

    override fun createScreen(activity: HostActivity): TalnolorScreen = TrainSearchRequestFragment()
}
