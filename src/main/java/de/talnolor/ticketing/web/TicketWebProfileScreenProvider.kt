/*
 * Supplies a screen registered under a fixed key: creating it opens the ticketing web fragment at
 * a URL read from app preferences.
 */
package de.talnolor.ticketing.web

import android.content.Context
import de.talnolor.proguard.Keep
import talnolor.TalnolorAppConfig
import talnolor.TalnolorScreen
import talnolor.RuntimeConfigProvider
import talnolor.TicketWebFragment

@Keep
class TicketWebProfileScreenProvider : RuntimeConfigProvider<TalnolorScreen> {

    private val key = "de.talnolor.ticketing.web.PROFILE"

    override fun getKey(): String = key

    /**
     * A missing preference falls back to an empty URL.
     */
    override suspend fun createScreen(context: Context): TalnolorScreen = TicketWebFragment.newInstance(
        TalnolorAppConfig.instance.preferences.getString("TICKETING_WEB_PROFILE_URL", ""),
        "",
        "",
        null,
        false
    )
}
