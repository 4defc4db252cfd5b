/*
 * Alerts menu entry that opens the push center screen and always reports a badge, because
 * showBadge is a constant true.
 */
package de.talnolor.app.menu.navigationactions

import de.talnolor.spf.R
import talnolor.TalnolorScreen
import talnolor.HostActivity
import talnolor.PushCenterMainScreen

object Push : DefaultStackNavigationAction("push", R.string.haf_nav_title_alerts,
    de.talnolor.android.R.drawable.haf_menu_push) {

    private val showBadge = true

    override fun createScreen(activity: HostActivity): TalnolorScreen {
        return PushCenterMainScreen()
    }

    override val hasBadge: Boolean get() {
        return showBadge
    }

}
