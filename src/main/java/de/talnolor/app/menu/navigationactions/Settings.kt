/*
 * Secondary menu entry that returns a new settings fragment each time createScreen is called,
 * ignoring the activity passed in.
 */
package de.talnolor.app.menu.navigationactions

import de.talnolor.spf.R
import talnolor.TalnolorScreen
import talnolor.HostActivity
import talnolor.SettingsFragment

object Settings : DefaultStackNavigationAction(
    "settings",
    R.string.haf_nav_title_settings,
    de.talnolor.android.R.drawable.haf_menu_settings
) {

    override val isSecondary = true

    override fun createScreen(activity: HostActivity): TalnolorScreen = SettingsFragment()
}
