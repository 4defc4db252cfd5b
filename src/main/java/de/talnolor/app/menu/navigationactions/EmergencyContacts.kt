/*
 * A stack entry that opens the emergency contacts fragment on the bottom stack, using the helpers
 * title and the settings icon.
 */
package de.talnolor.app.menu.navigationactions

import de.talnolor.spf.R

import talnolor.EmergencyContactsFragment
import talnolor.TalnolorScreen
import talnolor.HostActivity

object EmergencyContacts : DefaultStackNavigationAction("emergency_contacts", R.string.haf_nav_title_helpers, de.talnolor.android.R.drawable.haf_menu_settings) {

    override fun createScreen(activity: HostActivity): TalnolorScreen {
        return EmergencyContactsFragment()
    }
}
