package de.talnolor.ticketing

/**
 * Told when the user signs in to or out of the ticket shop.
 */
interface EosLoginEventListener {
    fun onUserLoggedIn()

    fun onUserLoggedOut()
}
