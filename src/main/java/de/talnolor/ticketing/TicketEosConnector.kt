package de.talnolor.ticketing

import android.app.Activity
import android.content.Context
import de.talnolor.data.TariffProductData
import talnolor.AccessTokenCallback
import talnolor.CustomerDataCallback
import talnolor.CustomerStorageDeleteCallback
import talnolor.CustomerStorageSaveCallback

/**
 * The ticket shop library (feature 3): sells tickets for tariff products, keeps the purchased
 * tickets and the shop's user account. The app reaches it only through FeatureFlags.
 */
interface TicketEosConnector {
    /**
     * Request code of the shop's activities; with [backPressResultCode] as result the user left the
     * shop by back.
     */
    val requestCode: Int

    val backPressResultCode: Int

    /**
     * Prepares the library for the backend chosen in the config or by the user.
     */
    fun setup(context: Context)

    fun hasFeatureBackendSelectableByUser(context: Context): Boolean

    /**
     * True while the user still has to pick a backend; the library is then not set up.
     */
    fun isBackendSelectionRequired(context: Context): Boolean

    fun isTicketAvailable(context: Context, product: TariffProductData): Boolean

    fun showProduct(activity: Activity, product: TariffProductData)

    fun getValidTicketsList(context: Context): List<Ticket>

    fun showPurchasedTicket(activity: Activity, ticket: Ticket)

    /**
     * Opens the shop on the page [pageId] (TICKETS_SHOW_SCREEN).
     */
    fun showTicketsScreen(activity: Activity, pageId: Int)

    fun showTicketListScreen(activity: Activity, clearStack: Boolean)

    fun showSettingsScreen(activity: Activity, clearStack: Boolean)

    fun isUserLoggedIn(context: Context): Boolean

    fun showLoginScreen(activity: Activity, clearStack: Boolean)

    fun addLoginEventListener(listener: EosLoginEventListener)

    fun removeLoginEventListener(listener: EosLoginEventListener)

    fun requestAccessToken(activity: Activity, provider: String, callback: AccessTokenCallback)

    fun getCustomerData(activity: Activity, callback: CustomerDataCallback)

    fun getFromCustomerStorage(activity: Activity, name: String, key: String, callback: (String?) -> Unit)

    fun saveIntoCustomerStorage(activity: Activity, name: String, key: String, value: String, callback: CustomerStorageSaveCallback)

    fun deleteFromCustomerStorage(activity: Activity, name: String, key: String, callback: CustomerStorageDeleteCallback)
}
