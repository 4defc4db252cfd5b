/*
 * Adds a high-priority tickets entry to the menu, backed by a ticketing connector fetched once
 * from the feature flags. When exactly one valid ticket exists, execute opens that ticket
 * directly; otherwise it opens the general tickets screen. Callers use addTicketsToMenu to decide
 * whether to offer the entry, and it answers false when the connector is absent or lists no valid
 * tickets.
 */
package de.talnolor.app.menu.actions

import android.app.Activity
import android.content.Context

import de.talnolor.spf.R
import de.talnolor.ticketing.TicketEosConnector

import talnolor.FeatureFlags
import talnolor.MenuAction

class ShowTicketsMenuAction constructor(private val provider: ShowTicketsMenuAction.ActivityProvider) : MenuAction(R.string.haf_action_tickets) {
    interface ActivityProvider {
        fun getActivity(): Activity
    }

    init {
        setTitleResId(R.string.haf_action_tickets)
        setIconResId(de.talnolor.android.R.drawable.haf_action_ticket_valid)
    }

    override fun execute() {
        connector?.let { connector ->
            val ticketList = connector.getValidTicketsList(provider.getActivity())
            // Only a single ticket skips the list, so an empty list ends up on the tickets screen
            // just as several tickets do.
            if (ticketList.size == 1) {
                connector.showPurchasedTicket(provider.getActivity(), ticketList[0])
            } else {
                connector.showTicketsScreen(provider.getActivity(), 5)
            }
        }
    }

    override fun getItemId(): Int {
        return R.id.tickets_menu_item
    }

    override fun getPriority(): Int {
        return MenuAction.PRIORITY_HIGHEST
    }

    override fun getTooltipKey(): String {
        return provider.getActivity().getString(de.talnolor.android.R.string.haf_tooltip_ticketbutton_key)
    }

    companion object {
        /**
         * Looked up once, when the companion is first initialized; if this is null, execute does
         * nothing.
         */
        private val connector = FeatureFlags.getFeature(TicketEosConnector::class.java)

        @JvmStatic
        fun addTicketsToMenu(context: Context): Boolean {
            return connector?.getValidTicketsList(context)?.isNotEmpty() ?: false
        }
    }
}
