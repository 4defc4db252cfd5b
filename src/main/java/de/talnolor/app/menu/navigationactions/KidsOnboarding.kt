/*
 * A kids app stack entry tagged kidsapp_onboarding that places a new ResultsFragment on the bottom
 * stack, using the planner title and icon.
 */
package de.talnolor.app.menu.navigationactions

import de.talnolor.spf.R

import talnolor.TalnolorScreen
import talnolor.HostActivity
import talnolor.ResultsFragment

object KidsOnboarding : DefaultStackNavigationAction("kidsapp_onboarding", R.string.haf_nav_title_planner, R.drawable.haf_menu_planner) {

    override fun createScreen(activity: HostActivity): TalnolorScreen {
        return ResultsFragment()
    }
}
