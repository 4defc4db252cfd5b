package talnolor

import android.content.Context

/**
 * Resolves a ticket shop url before it is opened in the web screen: a url relative to the shop
 * ("/path") is put behind the configured ticket shop base url; absolute urls stay as they are.
 */
object TicketUrlResolver {
    @JvmStatic
    fun resolve(context: Context, url: String): String {
        if (!url.startsWith("/")) {
            return url
        }
        val base = de.talnolor.app.MainConfig.instance.getString("TICKET_SHOP_BASE_URL", "") ?: ""
        return base.trimEnd('/') + url
    }
}
