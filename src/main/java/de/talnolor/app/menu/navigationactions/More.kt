/*
 * Secondary menu entry that opens a more screen whose bundle, built from key-value pairs, names a
 * raw config resource and the title string resource.
 */
package de.talnolor.app.menu.navigationactions

import de.talnolor.spf.R
import talnolor.TalnolorScreen
import talnolor.HostActivity
import talnolor.MiscUtils2
import talnolor.MoreScreenFragment
import talnolor.PairValue

object More : DefaultStackNavigationAction(
    "more",
    R.string.haf_nav_title_more,
    de.talnolor.android.R.drawable.haf_menu_more
) {

    override val isSecondary = true

    override fun createScreen(activity: HostActivity): TalnolorScreen =
        MoreScreenFragment().apply {
            arguments = MiscUtils2.toBundle(
                PairValue("EXTRA_CONFIG_RES_ID", de.talnolor.android.R.raw.haf_config_more_screen),
                PairValue("EXTRA_TITLE_RES_ID", R.string.haf_nav_title_more)
            )
        }
}
