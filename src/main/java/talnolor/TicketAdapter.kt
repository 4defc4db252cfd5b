/*
 * Shows tickets in a RecyclerView, one web-rendered entry per ticket, with stable ids. Binding
 * puts an expired label on the first ticket of each run of expired tickets. Tapping a ticket that
 * has not expired opens its error page when loading failed, or hands the ticket to the first
 * registered TicketFetcher that can fetch it. A long press, offered unless the view model is
 * read-only, opens a menu whose delete entry removes the ticket from TicketStorage. The handlers
 * look up tickets by adapter position, so the tickets list must match what the adapter last
 * reported.
 */
package talnolor

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import de.talnolor.android.R
import de.talnolor.tariff.WebviewTariffEntryView
import de.talnolor.ticketing.Ticket
import de.talnolor.ticketing.TicketFetcher
import de.talnolor.ticketing.web.TicketStorage

import java.util.Collections

class TicketAdapter(val mActivity: Activity, val screenNavigator: TalnolorViewHost, val options: TicketOverviewViewModel) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Assigning a new list does not refresh the RecyclerView by itself; one of the adapter's
     * notify methods must follow.
     */
    var tickets: List<Ticket> = Collections.emptyList()

    init {
        setHasStableIds(true)
    }

    override fun getItemCount(): Int {
        return tickets.size
    }

    /**
     * Item ids come from the ticket id's hashCode, so an item keeps its id when the list is
     * reordered, which setHasStableIds depends on.
     */
    override fun getItemId(i: Int): Long {
        return tickets[i].id.hashCode().toLong()
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, i: Int) {
        val ticketViewHolder = viewHolder as TicketViewHolder
        val webTickets = tickets
        if (webTickets.isNotEmpty()) {
            // With expired flags false, true, true, false, true, the label shows at positions 1
            // and 4 only: position 2 follows an expired ticket, and positions 0 and 3 have not
            // expired.
            val isExpired = webTickets[i].isExpired && (i == 0 || !webTickets[i - 1].isExpired)
            ticketViewHolder.expiredLabel.visibility = if (isExpired) View.VISIBLE else View.GONE
            ticketViewHolder.webView.setWebviewTicket(webTickets[i])
        }
    }

    override fun onCreateViewHolder(recyclerView: ViewGroup, i: Int): RecyclerView.ViewHolder {
        val viewHolder = LayoutInflater.from(mActivity).inflate(R.layout.haf_view_webtariff_entry, recyclerView, false)
        return TicketViewHolder(viewHolder)
    }

    inner class TicketViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnLongClickListener, View.OnClickListener {

        val webView: WebviewTariffEntryView = itemView.findViewById(R.id.tariffentry_webview)
        val expiredLabel: TextView = itemView.findViewById(R.id.text_webview_tariff_expired)

        init {
            // Read-only lists get no long-click listener and therefore no delete menu; taps still
            // work.
            if (!options.isReadonly) {
                webView.setOnLongClickListener(this)
            }
            webView.setOnClickListener(this)
        }

        override fun onClick(viewHolder: View) {
            val webTickets = tickets
            val ticket = webTickets[adapterPosition]
            if (ticket.isExpired) {
                return
            }
            when (ticket.status) {
                // A tap on a ticket that is still loading does nothing.
                Ticket.State.LOADING -> {
                }
                Ticket.State.FAILED -> {
                    val errorUrl = ticket.errorURL
                    if (errorUrl != null) {
                        val httpStatus = ticket.httpStatus.toString()
                        // A non-empty TICKETING_WEB_ERROR_STATUS names a placeholder in the error
                        // URL, and each occurrence is replaced with the HTTP status; with status
                        // 404, each placeholder becomes 404. An empty value leaves the URL
                        // unchanged.
                        val statusPlaceholder = AppSettings.instance.config.getString("TICKETING_WEB_ERROR_STATUS", "")
                        val ticketWebFragment = TicketWebFragment.newInstance(if (statusPlaceholder.isEmpty()) ticket.errorURL else ticket.errorURL.replace(statusPlaceholder, httpStatus), "", "", null, false)
                        screenNavigator.replaceView(ticketWebFragment, null, 7)
                    }
                }
                else -> {
                    var ticketFetcher: TicketFetcher? = null
                    val activity = mActivity
                    // Fetchers are tried in registry order and the first match wins; if none
                    // matches, the tap does nothing.
                    for (fetcher in TicketFetcherRegistry.fetchers) {
                        if (fetcher.canFetch(ticket)) {
                            ticketFetcher = fetcher
                            break
                        }
                    }
                    if (ticketFetcher != null) {
                        ticketFetcher.showTicket(activity, ticket)
                    }
                }
            }
        }

        override fun onLongClick(viewHolder: View): Boolean {
            val popupMenu = PopupMenuHelper(mActivity, webView)
            popupMenu.menuInflater.inflate(R.menu.haf_ticketweb_overview_item_menu, popupMenu.menuBuilder)
            // The popup opens only if the inflated menu has a visible item.
            if (popupMenu.menuBuilder.hasVisibleItems()) {
                popupMenu.listener = PopupMenuHelper.OnMenuItemClickListener { item ->
                    // The item menu's only entry removes the ticket from the wallet.
                    if (item.itemId == R.id.menu_ticketweb_delete) {
                        // The ticket is removed from TicketStorage only; this adapter's tickets
                        // list is not changed here.
                        TicketStorage.getInstance().removeTicketById(tickets[adapterPosition].id)
                        true
                    } else false
                }
                popupMenu.show()
            }
            // Returning true consumes the long press even when no menu was shown.
            return true
        }
    }

}
