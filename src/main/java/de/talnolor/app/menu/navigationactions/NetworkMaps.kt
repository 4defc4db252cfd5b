/*
 * Network map menu entry configured with the net group filter key and a true flag, whose screen
 * creation is left to the base action.
 */
package de.talnolor.app.menu.navigationactions

import de.talnolor.spf.R
import talnolor.TalnolorScreen
import talnolor.HostActivity

object NetworkMaps : BaseNetworkMapAction(
    "networkmaps",
    R.string.haf_nav_title_network_map,
    R.drawable.haf_menu_netzplan,
    "NETWORKMAP_GROUP_FILTER_NET",
    true
) {

    override fun createScreen(activity: HostActivity): TalnolorScreen = super.createScreen(activity)
}
