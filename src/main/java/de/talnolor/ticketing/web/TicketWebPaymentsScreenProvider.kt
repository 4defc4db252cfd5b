/*
 * Supplies, under the PAYMENTS key, a ticket web screen opened at the URL in the
 * TICKETING_WEB_PAYMENTS_URL property.
 */
package de.talnolor.ticketing.web

import android.content.Context
import de.talnolor.proguard.Keep
import talnolor.TalnolorAppConfig
import talnolor.TalnolorScreen
import talnolor.RuntimeConfigProvider
import talnolor.TicketWebFragment

@Keep
class TicketWebPaymentsScreenProvider : RuntimeConfigProvider<TalnolorScreen> {

    private val key = "de.talnolor.ticketing.web.PAYMENTS"

    override fun getKey(): String {
        return key
    }

    override suspend fun createScreen(context: Context): TalnolorScreen {
        // Reads the URL on each call, so a changed property applies to the next screen created.
        return TicketWebFragment.newInstance(TalnolorAppConfig.instance.properties.getString("TICKETING_WEB_PAYMENTS_URL", ""), "", "", null, false)
    }
}
