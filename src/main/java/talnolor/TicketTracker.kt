package talnolor

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import de.talnolor.ticketing.TicketEosConnector

/**
 * Follows the user's tickets: [visibleTickets] tells whether there are active tickets, which the
 * bottom navigation shows in the title of the ticket shop entry. A ticket counts as active until
 * [resetHysteresis] minutes after the end of its validity.
 *
 * The companion's [tracker] connects the ticket shop library with the campaign (TRM) content: it is
 * initialised at start-up with the shop's connector, sees every push message and opens the
 * campaigns.
 */
class TicketTracker(context: Context, private val resetHysteresis: Int) {

    private val appContext: Context = context.applicationContext

    val visibleTickets: LiveData<Boolean> = object : MutableLiveData<Boolean>(hasActiveTickets()) {
        private val handler = Handler(Looper.getMainLooper())
        private val refresh = Runnable { update() }

        override fun onActive() {
            update()
        }

        override fun onInactive() {
            handler.removeCallbacks(refresh)
        }

        private fun update() {
            handler.removeCallbacks(refresh)
            val active = hasActiveTickets()
            if (value != active) value = active
            nextChange()?.let { handler.postDelayed(refresh, it - System.currentTimeMillis()) }
        }
    }

    private fun nextChange(): Long? {
        val connector = tracker.connector ?: return null
        val now = System.currentTimeMillis()
        return connector.getValidTicketsList(appContext)
            .filter { it.validUntil > 0 }
            .map { it.validUntil + resetHysteresis * 60_000L }
            .filter { it > now }
            .minOrNull()
    }

    private fun hasActiveTickets(): Boolean {
        val connector = tracker.connector ?: return false
        val now = System.currentTimeMillis()
        return connector.getValidTicketsList(appContext).any { ticket ->
            ticket.validUntil <= 0 || ticket.validUntil + resetHysteresis * 60_000L > now
        }
    }

    /**
     * The campaign side of the tracker. Without a campaign service there is no campaign content,
     * and push messages are left to the app's own push handling.
     */
    class Tracker {
        var context: Context? = null
            private set
        var connector: TicketEosConnector? = null
            private set

        fun init(context: Context, connector: TicketEosConnector?) {
            this.context = context
            this.connector = connector
        }

        /**
         * Sees every push message before the app handles it. Without a campaign service none of
         * them is a campaign's, so nothing is done here.
         */
        fun onFirebaseMessageReceived(context: Context, data: Map<String, String>) {
        }
    }

    companion object {
        @JvmField
        val tracker = Tracker()

        @JvmField
        val instance = tracker

        /**
         * The state of the campaign containers in which they are hidden.
         */
        @JvmField
        val hiddenState = Any()

        /**
         * Opens the campaigns. Without a campaign service there are none, and the current screen
         * stays.
         */
        @JvmStatic
        fun callCampaignsActivity(activity: Activity) {
        }
    }
}
