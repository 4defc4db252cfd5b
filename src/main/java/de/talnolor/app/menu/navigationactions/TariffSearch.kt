/*
 * Secondary menu entry that opens a tariff search fragment preset with the default filter string
 * stored in the app settings.
 */
package de.talnolor.app.menu.navigationactions

import de.talnolor.spf.R
import talnolor.TalnolorAppConfig
import talnolor.TalnolorScreen
import talnolor.HostActivity
import talnolor.TariffFilterString
import talnolor.TariffSearchFragment

object TariffSearch :
    DefaultStackNavigationAction(
        "tariffsearch",
        R.string.haf_nav_title_tariffsearch,
        de.talnolor.android.R.drawable.haf_menu_tickets
    ) {

    override val isSecondary = true

    override fun createScreen(activity: HostActivity): TalnolorScreen =
        TariffSearchFragment()
            .apply {
                // The filter is read on each call; when TARIFF_SEARCH_DEFAULT_FILTERSTRING is
                // unset, the null default passed here goes straight into TariffFilterString.
                setFilter(
                    TariffFilterString(
                        TalnolorAppConfig.instance.settings.getString(
                            "TARIFF_SEARCH_DEFAULT_FILTERSTRING",
                            null
                        )
                    )
                )
            }
}
