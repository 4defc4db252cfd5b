/*
 * Stand-in for the ticket shop library behind TicketEosConnector (billing and sign-in; the shop's
 * SDK and backend can't be had here). Nothing can be bought: no product is available and showing
 * a product only opens the ticket list. Its valid tickets are those in the app's TicketStorage.
 * The user is always signed out: no access token is given and login listeners are never told.
 */
package de.talnolor.billing

import android.app.Activity
import android.content.Context
import de.talnolor.app.menu.navigationactions.TicketShop
import de.talnolor.data.TariffProductData
import de.talnolor.ticketing.EosLoginEventListener
import de.talnolor.ticketing.Ticket
import de.talnolor.ticketing.TicketEosConnector
import de.talnolor.ticketing.web.TicketStorage
import talnolor.AccessTokenCallback
import talnolor.CustomerDataCallback
import talnolor.CustomerStorageDeleteCallback
import talnolor.CustomerStorageSaveCallback
import talnolor.ScreenNavigationProvider
import talnolor.TicketListScreen

class TicketShopStandIn : TicketEosConnector {

    override val requestCode: Int = 4711

    override val backPressResultCode: Int = 4712

    override fun setup(context: Context) {
    }

    override fun hasFeatureBackendSelectableByUser(context: Context): Boolean = false

    override fun isBackendSelectionRequired(context: Context): Boolean = false

    override fun isTicketAvailable(context: Context, product: TariffProductData): Boolean = false

    override fun showProduct(activity: Activity, product: TariffProductData) {
        showTicketListScreen(activity, false)
    }

    override fun getValidTicketsList(context: Context): List<Ticket> =
        TicketStorage.getInstance().allTickets.filter { !it.isExpired }

    override fun showPurchasedTicket(activity: Activity, ticket: Ticket) {
        showTicketListScreen(activity, false)
    }

    override fun showTicketsScreen(activity: Activity, pageId: Int) {
        showTicketListScreen(activity, false)
    }

    override fun showTicketListScreen(activity: Activity, clearStack: Boolean) {
        if (activity is ScreenNavigationProvider) {
            activity.screenNavigation.showScreen(TicketListScreen(), TicketShop, 7)
        }
    }

    override fun showSettingsScreen(activity: Activity, clearStack: Boolean) {
        showTicketListScreen(activity, clearStack)
    }

    override fun isUserLoggedIn(context: Context): Boolean = false

    override fun showLoginScreen(activity: Activity, clearStack: Boolean) {
    }

    override fun addLoginEventListener(listener: EosLoginEventListener) {
    }

    override fun removeLoginEventListener(listener: EosLoginEventListener) {
    }

    override fun requestAccessToken(activity: Activity, provider: String, callback: AccessTokenCallback) {
        callback.onAccessToken(provider, null)
    }

    override fun getCustomerData(activity: Activity, callback: CustomerDataCallback) {
        callback.onCustomerData(null)
    }

    override fun getFromCustomerStorage(activity: Activity, name: String, key: String, callback: (String?) -> Unit) {
        callback(customerStorage["$name/$key"])
    }

    override fun saveIntoCustomerStorage(activity: Activity, name: String, key: String, value: String, callback: CustomerStorageSaveCallback) {
        customerStorage["$name/$key"] = value
        callback.onSaved(true)
    }

    override fun deleteFromCustomerStorage(activity: Activity, name: String, key: String, callback: CustomerStorageDeleteCallback) {
        callback.onDeleted(customerStorage.remove("$name/$key") != null)
    }

    companion object {
        private val customerStorage = HashMap<String, String>()
    }
}
