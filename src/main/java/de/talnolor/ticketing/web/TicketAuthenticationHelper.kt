/*
 * Adds token request and cancel operations to lifecycle registration for the authentication
 * helpers.
 */
package de.talnolor.ticketing.web

import android.app.Activity
import talnolor.TicketWebFragment

abstract class TicketAuthenticationHelper(
    context: Activity,
    screen: TicketWebFragment
) : TicketLifecycleObserver(context, screen) {

    abstract fun cancel()

    abstract fun requestToken(provider: String?, login: Boolean)
}
