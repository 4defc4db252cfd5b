package talnolor

import android.app.Activity

/**
 * The ticket list library (feature 2): shows its ticket list and opens the tariff links it can
 * sell. Its types are 1 (HanseCom links) and 3 (Bytemark links).
 */
interface TicketListNavigator {
    fun getSupportedTypes(): IntArray

    /**
     * Whether the library sells the product named by [content] in the shop context [context].
     */
    fun canHandle(content: String?, context: String?): Boolean

    fun open(activity: Activity, content: String?)

    /**
     * Opens the library's tickets screen on the page [pageId] (TICKETS_SHOW_SCREEN).
     */
    fun show(pageId: Int)

    fun showTicketList(pageId: Int)
}
