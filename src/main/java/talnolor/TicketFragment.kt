package talnolor

/**
 * A ticket screen whose entries open their ticket shop url (resolved by [TicketUrlResolver]) in
 * the ticket web screen.
 */
open class TicketFragment : TalnolorScreen()
