package de.talnolor.ticketing.web

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import de.talnolor.ticketing.Ticket
import talnolor.AppContextHolder
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The ticket wallet: the tickets bought in the web ticket shop or synchronised from the entitlement
 * storage. They are kept in the app's preferences; listeners are told on the main thread after
 * every change.
 */
class TicketStorage private constructor() {

    fun interface StorageListener {
        fun onTicketsChanged()
    }

    val listeners: MutableList<StorageListener> = CopyOnWriteArrayList()

    private val tickets: MutableList<Ticket> by lazy { load() }

    /**
     * All tickets, ordered by the end of their validity, the longest valid first.
     */
    val allTickets: List<Ticket>
        @Synchronized get() = tickets.sortedByDescending {
            if (it.validUntil.toLong() == 0L) Long.MAX_VALUE else it.validUntil.toLong()
        }

    @Synchronized
    fun findTicketById(id: String): Ticket? = tickets.firstOrNull { it.id == id }

    /**
     * Adds a new ticket; a ticket with the same id is not replaced.
     *
     * @throws IllegalArgumentException if a ticket with this id is stored already
     */
    @Synchronized
    fun insert(ticket: Ticket) {
        require(findTicketById(ticket.id) == null) { "ticket ${ticket.id} exists" }
        tickets.add(ticket)
        changed()
    }

    /**
     * Stores the ticket, replacing one with the same id.
     */
    @Synchronized
    fun set(ticket: Ticket) {
        tickets.removeAll { it.id == ticket.id }
        tickets.add(ticket)
        changed()
    }

    /**
     * Stores the changed state of a ticket that is held already.
     */
    @Synchronized
    fun update(ticket: Ticket) {
        val index = tickets.indexOfFirst { it.id == ticket.id }
        if (index >= 0) {
            tickets[index] = ticket
            changed()
        }
    }

    @Synchronized
    fun replaceAll(newTickets: List<Ticket>) {
        tickets.clear()
        tickets.addAll(newTickets)
        changed()
    }

    @Synchronized
    fun removeTicketById(id: String?) {
        if (tickets.removeAll { it.id == id }) {
            changed()
        }
    }

    private fun preferences() =
        AppContextHolder.context!!.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)

    private fun load(): MutableList<Ticket> {
        val json = preferences().getString(KEY_TICKETS, null) ?: return mutableListOf()
        return Gson().fromJson<MutableList<Ticket>>(json, object : TypeToken<MutableList<Ticket>>() {}.type)
            ?: mutableListOf()
    }

    private fun changed() {
        preferences().edit().putString(KEY_TICKETS, Gson().toJson(tickets)).apply()
        Handler(Looper.getMainLooper()).post {
            for (listener in listeners) {
                listener.onTicketsChanged()
            }
        }
    }

    companion object {
        private const val PREFERENCES = "ticket_storage"
        private const val KEY_TICKETS = "tickets"

        private val instance = TicketStorage()

        @JvmStatic
        fun getInstance(): TicketStorage = instance
    }
}
