/*
 * Obtains an access token from the shop connector for the ticket web screen and reports failures
 * under the eos_shop type. requestToken asks for the token at once when a user is logged in.
 * Otherwise it either shows the login screen and parks the provider in companion fields, or
 * reports no_user. The parked request is retried on ON_RESUME or a login event. cancel silences
 * error reports until the next requestToken.
 */
package de.talnolor.ticketing.web

import android.app.Activity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import de.talnolor.ticketing.EosLoginEventListener
import de.talnolor.ticketing.TicketEosConnector
import talnolor.AccessTokenCallback
import talnolor.FeatureFlags
import talnolor.TicketWebFragment

class EosTicketAuthenticationHelper(
    context: Activity,
    screen: TicketWebFragment
) : TicketAuthenticationHelper(context, screen), EosLoginEventListener, AccessTokenCallback {
    /**
     * Set by cancel and cleared by requestToken; while it is set, reportError still clears
     * pendingProvider but sends nothing.
     */
    private var suppressErrors: Boolean = false

    // Only available when feature 3 is enabled
    val connector: TicketEosConnector? by lazy {
        if (FeatureFlags.isEnabled(3)) FeatureFlags.getComponent(TicketEosConnector::class.java) else null
    }

    companion object {
        @Deprecated("")
        private var pendingLogin = false

        @Deprecated("")
        private var pendingProvider: String? = null
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private fun checkLoginTrigger() {
        if (pendingLogin) {
            pendingLogin = false
            val currentConnector = connector
            if (currentConnector != null && currentConnector.isUserLoggedIn(activity)) {
                // Passes login as false so the retry can never reopen the login screen.
                requestToken(pendingProvider, false)
            } else {
                reportError("no_user", null)
            }
        }
    }

    override fun register() {
        super.register()
        connector?.addLoginEventListener(this)
    }

    override fun unregister() {
        super.unregister()
        connector?.removeLoginEventListener(this)
    }

    override fun cancel() {
        suppressErrors = true
        pendingLogin = false
    }

    override fun requestToken(provider: String?, login: Boolean) {
        suppressErrors = false
        pendingProvider = provider
        // With feature 3 off, nothing is sent to the screen at all.
        if (FeatureFlags.isEnabled(3)) {
            if (connector == null) {
                reportError("no_shop", null)
                return
            } else if (provider == null) {
                reportError("error", null)
                return
            }

            val currentConnector = connector
            if (currentConnector != null && currentConnector.isUserLoggedIn(activity)) {
                connector?.requestAccessToken(activity, provider, this)
            } else if (login) {
                pendingLogin = true
                connector?.showLoginScreen(activity, true)
            } else {
                reportError("no_user", null)
            }
        }
    }

    fun reportError(errorType: String?, extra: String?) {
        if (!suppressErrors) {
            screen.sendAuthenticationResult("eos_shop", pendingProvider, errorType, null)
        }
        pendingProvider = null
    }

    override fun onUserLoggedIn() {
        checkLoginTrigger()
    }

    override fun onUserLoggedOut() {
        // A logout reports no_user for whatever provider is pending, unless errors are suppressed.
        reportError("no_user", null)
    }
}
