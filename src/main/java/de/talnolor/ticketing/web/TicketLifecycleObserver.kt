/*
 * Holds the activity and web screen for a helper and adds or removes it as an observer of the
 * screen's lifecycle; subclasses extend register and unregister.
 */
package de.talnolor.ticketing.web

import android.app.Activity
import androidx.lifecycle.LifecycleObserver
import talnolor.TicketWebFragment

abstract class TicketLifecycleObserver(
    context: Activity,
    screen: TicketWebFragment
) : LifecycleObserver {

    protected val activity: Activity = context

    val screen: TicketWebFragment = screen

    open fun register() {
        screen.getLifecycle().addObserver(this)
    }

    open fun unregister() {
        screen.getLifecycle().removeObserver(this)
    }
}
