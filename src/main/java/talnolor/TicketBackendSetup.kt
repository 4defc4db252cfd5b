package talnolor

import android.content.Context
import de.talnolor.ticketing.TicketEosConnector

/**
 * Sets up the ticket shop library for its backend at start-up.
 */
object TicketBackendSetup {
    @JvmStatic
    fun setup(context: Context, connector: TicketEosConnector) {
        connector.setup(context.applicationContext)
    }
}
