/*
 * Ticket menu entry that hands off to whichever ticketing service the feature flags enable,
 * checking the ticket list navigator under feature 2 before the ticket connector under feature 3;
 * populate just runs the same logic.
 */
package de.talnolor.app.menu.navigationactions

import androidx.activity.ComponentActivity
import de.talnolor.app.screennavigation.ScreenNavigation
import de.talnolor.spf.R
import de.talnolor.ticketing.TicketEosConnector
import talnolor.FeatureFlags
import talnolor.TalnolorAppConfig
import talnolor.TalnolorViewHost
import talnolor.HostActivity
import talnolor.NavigationAction
import talnolor.TicketListNavigator

object TicketShop : DefaultNavigationAction("ticket_shop", R.string.haf_nav_title_tickets,
    de.talnolor.android.R.drawable.haf_menu_tickets), NavigationAction {

    override fun execute(activity: ComponentActivity, screenNavigation: TalnolorViewHost) {
        // When feature 2 is on, feature 3 is never checked, and a null service means the call does
        // nothing and no screen opens.
        if (FeatureFlags.isAvailable(2)) {
            val ticketListNavigator = FeatureFlags.getService(TicketListNavigator::class.java)
            if (ticketListNavigator != null) {
                // Both branches read TICKETS_SHOW_SCREEN and fall back to 1 when it is unset.
                ticketListNavigator.show(TalnolorAppConfig.instance.settings.getInt("TICKETS_SHOW_SCREEN", 1))
            }
        } else if (FeatureFlags.isAvailable(3)) {
            val ticketEosConnector = FeatureFlags.getService(TicketEosConnector::class.java)
            if (ticketEosConnector != null) {
                ticketEosConnector.showTicketsScreen(activity, TalnolorAppConfig.instance.settings.getInt(
                    "TICKETS_SHOW_SCREEN", 1))
            }
        }
    }

    override fun populate(activity: HostActivity, screenNavigation: ScreenNavigation) {
        execute(activity, screenNavigation)
    }

}
