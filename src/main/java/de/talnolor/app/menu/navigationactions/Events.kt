/*
 * The events entry registers a callback for the bottom slot. The callback sends the main case to
 * DefaultScreenSupplier and the details case to an ActivityScreenSupplier built on the activity.
 */
package de.talnolor.app.menu.navigationactions

import de.talnolor.android.events.R
import de.talnolor.app.screennavigation.ScreenNavigation

import talnolor.HostActivity

object Events : StackNavigationAction("events", R.string.haf_nav_title_events, R.drawable.haf_menu_event) {

    override fun populate(activity: HostActivity, screenNavigation: ScreenNavigation) {
        screenNavigation.add("bottom") { resultActions ->
            resultActions.runIfMain(DefaultScreenSupplier)
            resultActions.runIfDetails(ActivityScreenSupplier(activity))
        }
    }
}
