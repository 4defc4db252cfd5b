/*
 * Declares the menu layouts as extension functions on NavigationMenuBuilder. Each action call
 * appends one entry, so the order of the calls here is the display order. It also sets each
 * entry's priority to 1000, 2000, 3000 and so on.
 */
package de.talnolor.app.menu

import de.talnolor.app.menu.navigationactions.ConnectionSearch
import de.talnolor.app.menu.navigationactions.Home
import de.talnolor.app.menu.navigationactions.Info
import de.talnolor.app.menu.navigationactions.MobilityMap
import de.talnolor.app.menu.navigationactions.Push
import de.talnolor.app.menu.navigationactions.SavedConnections
import de.talnolor.app.menu.navigationactions.Settings
import de.talnolor.app.menu.navigationactions.StationTable

fun NavigationMenuBuilder.bottomNavigation() {
    // Each action here gets a bottom-bar icon in place of its default; its title and colours keep
    // their defaults.
    action(action = ConnectionSearch, init = { icon = de.talnolor.android.R.drawable.haf_bottom_navigation_planner })
    action(action = StationTable, init = { icon = de.talnolor.android.R.drawable.haf_bottom_navigation_timetable })
    action(action = Settings, init = { icon = de.talnolor.android.R.drawable.haf_bottom_navigation_setting })
}

/**
 * Shortcuts keep each action's own icon and title.
 */
fun NavigationMenuBuilder.homeModuleShortcuts() {
    action(ConnectionSearch)
    action(StationTable)
    action(Settings)
}

fun NavigationMenuBuilder.sideDrawer() {
    action(Home)
    action(ConnectionSearch)
    action(StationTable)
    action(Push)
    // Only the map entry replaces both its icon and its title in the drawer.
    action(MobilityMap) {
        icon = de.talnolor.android.R.drawable.haf_menu_livemap
        title = de.talnolor.spf.R.string.haf_nav_title_live_map
    }
    action(SavedConnections)
    action(Settings)
    action(Info)
}
