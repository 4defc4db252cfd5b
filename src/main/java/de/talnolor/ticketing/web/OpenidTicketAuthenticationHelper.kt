/*
 * Gets an OpenID token from runtime config and reports it, or an error, to the ticket web screen
 * under the openid type. requestToken first tries a token that is already available. If there is
 * none and login is allowed, it runs the configured login action and tries once more. The work
 * runs in the screen's lifecycle scope, and cancel stops the current job.
 */
package de.talnolor.ticketing.web

import android.app.Activity
import androidx.lifecycle.lifecycleScope
import talnolor.RuntimeConfig
import talnolor.TicketWebFragment
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlin.coroutines.coroutineContext

class OpenidTicketAuthenticationHelper(
    activity: Activity,
    screen: TicketWebFragment
) : TicketAuthenticationHelper(activity, screen) {

    private var job: Job? = null

    companion object {
        private suspend fun OpenidTicketAuthenticationHelper.loginAndSendToken(provider: String?): Boolean {
            RuntimeConfig
                .provideConfig<suspend (TicketWebFragment) -> Unit>(activity, "de.talnolor.auth.LOGIN")
                ?.invoke(screen)
            // If no login action is configured, this goes straight to the second token lookup.
            return sendFreshToken(provider)
        }
    }

    override fun cancel() {
        job?.cancel()
    }

    override fun requestToken(provider: String?, login: Boolean) {
        job = screen.lifecycleScope.launch {
            if (!sendFreshToken(provider)) {
                if (login) {
                    if (!loginAndSendToken(provider)) {
                        screen.sendAuthenticationResult("openid", provider, "error", null)
                    }
                } else {
                    screen.sendAuthenticationResult("openid", provider, "no_user", null)
                }
            }
        }
    }

    private suspend fun sendFreshToken(provider: String?): Boolean {
        val token = RuntimeConfig
            .provideConfig<String>(activity, "de.talnolor.auth.TOKEN")
        // Checks for cancellation after the lookup, so a cancelled request sends no token.
        coroutineContext.ensureActive()
        return if (token != null) {
            screen.sendAuthenticationResult("openid", provider, "token", token)
            true
        } else {
            false
        }
    }
}
