/*
 * Ticket menu entry that opens the web shop URL from app config in a ticket web screen, passing
 * empty strings, null and false for the remaining arguments.
 */
package de.talnolor.app.menu.navigationactions

import de.talnolor.spf.R
import talnolor.TalnolorAppConfig
import talnolor.TalnolorScreen
import talnolor.HostActivity
import talnolor.TicketWebScreen

object TicketWeb : DefaultStackNavigationAction(
    "webview_ticket_shop",
    R.string.haf_nav_title_tickets,
    de.talnolor.android.R.drawable.haf_menu_tickets
) {

    override fun createScreen(activity: HostActivity): TalnolorScreen =
        TicketWebScreen.newInstance(TalnolorAppConfig.instance2.ticketingWebShopUrl, "", "", null, false)
}
