/*
 * Menu entry tagged departure, titled as the timetable, that opens a new station board request
 * fragment on each createScreen call.
 */
package de.talnolor.app.menu.navigationactions

import de.talnolor.spf.R
import talnolor.TalnolorScreen
import talnolor.HostActivity
import talnolor.StationBoardRequestFragment

object StationTable : DefaultStackNavigationAction(
            "departure",
            R.string.haf_nav_title_timetable,
            de.talnolor.android.R.drawable.haf_menu_timetable
) {

    override fun createScreen(activity: HostActivity): TalnolorScreen = StationBoardRequestFragment()
}
