package talnolor

/**
 * The web ticket shop screen: callers name TicketWebFragment by its former name.
 */
typealias TicketWebScreen = TicketWebFragment
