package talnolor

import android.util.Base64
import android.webkit.JavascriptInterface

import androidx.activity.ComponentActivity
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.coroutineScope
import androidx.lifecycle.lifecycleScope

import de.talnolor.app.MainConfig
import de.talnolor.app.menu.navigationactions.TicketWeb
import de.talnolor.data.TalnolorDataTypes
import de.talnolor.hci.model.HCIBookingResult
import de.talnolor.proguard.Keep
import de.talnolor.spf.R
import de.talnolor.ticketing.Ticket
import de.talnolor.ticketing.TicketEosConnector
import de.talnolor.ticketing.TicketFetcher
import de.talnolor.ticketing.web.EosDataRequestHelper
import de.talnolor.ticketing.web.TicketAuthenticationHelper
import de.talnolor.ticketing.web.TicketStorage
import de.talnolor.tracking.Webbug
import de.talnolor.utils.AppUtils
import de.talnolor.utils.async
import de.talnolor.utils.Result
import de.talnolor.utils.UiUtils

import kotlinx.coroutines.launch

import java.nio.charset.Charset
import java.util.HashMap

import org.json.JSONException
import com.google.gson.JsonParseException
import org.json.JSONObject

class TicketJavaScriptInterface(
    val lifecycleOwner: LifecycleOwner,
    private val activity: ComponentActivity,
    private val talnolorViewNavigation: TalnolorViewHost,
    private val shopContext: String?,
    private val reconstructionKey: String?,
    private val tariffResultAdditionalData: String?,
    private val authenticators: Map<String, TicketAuthenticationHelper>,
    private val eosRequestHelper: EosDataRequestHelper?,
    val callbackListener: WebViewWrapper
) {

    private val valueHolder: PrefStore = PrefStore(3)
    /**
     * Lazy, so the synchronizer is only created on the first sync or showEntitlement call.
     */
    private val entitlementSyncer by lazy { EntitlementSynchronizer(activity) }

    private fun createTicket(
        id: String, name: String, info: String, price: String,
        timeBought: String, timeValidStart: String, timeValidEnd: String
    ): Ticket {
        val timeStart = parseTimeMillis(timeValidStart)
        val timeEnd = parseTimeMillis(timeValidEnd)
        val timeBoughtMillis = parseTimeMillis(timeBought)

        val ticket = Ticket()

        ticket.setId(id)
        ticket.setName(name)
        ticket.setInfo(info)
        ticket.setPrice(price)
        ticket.setPurchasedAt(timeBoughtMillis)
        ticket.setValidFrom(timeStart)
        ticket.setValidUntil(timeEnd)

        return ticket
    }

    /**
     * A null or malformed string gives an empty map. If parsing fails partway through the keys,
     * the entries read so far are still returned.
     */
    private fun parseParams(data: String?): Map<String, String> {
        val map = HashMap<String, String>()
        if (data != null) {
            try {
                val jsonParams = JSONObject(data)
                val keys = jsonParams.keys()
                while (keys.hasNext()) {
                    val key = keys.next()
                    val value = jsonParams.getString(key)
                    map[key] = value
                }
            } catch (e: JSONException) {
                "illegal params: $data"
            }

        }
        return map
    }

    /**
     * Any parse failure gives 0 rather than an exception, so a bad timestamp is stored as the
     * epoch. A "Z" is stripped before parsing.
     */
    private fun parseTimeMillis(data: String): Long {
        var result: Long = 0

        try {
            result = TalnolorDateTime.Parser.parse(data.replace("Z", "")).mutableDateTime.millis
        } catch (ignored: Exception) {
        }

        return result
    }

    /**
     * Set a ticket in the ticket wallet. Only tickets of type "HTML" are accepted.
     *
     * @param type          The type of the ticket object.
     * @param ticketObject  The ticket object.
     * @param id            The id of the ticket.
     * @param name          The name of the ticket.
     * @param info          The information string of the ticket.
     * @param price         The price of the ticket.
     * @param timeBought    The timestamp of purchase.
     * @param timeValidStart
     * @param timeValidEnd
     */
    @JavascriptInterface
    @Keep
    fun setTicket(
        type: String?,
        ticketObject: String?,
        id: String,
        name: String,
        info: String,
        price: String,
        timeBought: String,
        timeValidStart: String,
        timeValidEnd: String
    ) {

        // The type is matched case-insensitively. A null or any non-HTML type returns without
        // storing anything or syncing.
        val isHtml = "HTML".equals(type, ignoreCase = true)
        if (!isHtml) {
            return
        }

        val ticket = createTicket(id, name, info, price, timeBought, timeValidStart, timeValidEnd)
        ticket.setTicketObject(ticketObject)
        ticket.setTicketObjectType(Ticket.TicketType.HTML)
        ticket.setStatus(Ticket.State.LOADED)

        // The ticket is stored before the sync starts, so the sync sees the new ticket.
        TicketStorage.getInstance().set(ticket)

        syncEntitlements()
    }

    /**
     * Close the ticket view.
     */
    @JavascriptInterface
    @Keep
    fun close() {
        talnolorViewNavigation.clear()
    }

    @JavascriptInterface
    @Keep
    fun getProperty(key: String?): String? {
        // An unknown key returns null.
        return MainConfig.instance.settings.getString(key, null)
    }

    @JavascriptInterface
    @Keep
    fun getShopContext(): String? {
        return shopContext
    }

    @JavascriptInterface
    @Keep
    fun getReconstructionKey(): String? {
        return reconstructionKey
    }

    /**
     * Get additional meta data for tariff results from app.
     */
    @JavascriptInterface
    @Keep
    fun getTariffResultAdditionalData(): String? {
        return tariffResultAdditionalData
    }

    /**
     * Put a value to the storage.
     *
     * @param key   The key of the value.
     * @param value The value to store.
     */
    @JavascriptInterface
    @Keep
    fun putValue(key: String?, value: String?) {
        // Null keys or values are ignored silently; nothing is stored.
        if (key == null || value == null) {
            return
        }

        valueHolder.store.put(key, value)
    }

    /**
     * Get a value from the storage.
     *
     * @param key The key of the value.
     *
     * @return The stored value.
     */
    @JavascriptInterface
    @Keep
    fun getValue(key: String?): String? {
        return valueHolder.store.get(key ?: return null)
    }

    /**
     * Request an authentication code from the helper registered for the given provider.
     *
     * @param provider        The key of the authentication helper.
     * @param request         The data passed on to the helper.
     * @param instructionLink The flag passed on to the helper.
     */
    @JavascriptInterface
    @Keep
    fun requestAuthCode(provider: String, request: String?, instructionLink: Boolean) {
        // An unknown provider is ignored without any callback.
        val authHandler = authenticators[provider]
        authHandler?.requestToken(request, instructionLink)
    }

    /**
     * Request data from the app.
     *
     * @param key The key of the requested value.
     * @param param The additional parameter for modifying the request.
     * @return The data.
     */
    @JavascriptInterface
    @Keep
    fun requestData(key: String?, param: String?): String? {
        // Without a request helper, every request returns null.
        return if (eosRequestHelper == null) {
            null
        } else eosRequestHelper.handleRequest(key, param)
    }

    /**
     * Fetch a ticket. The ticket will be added to the storage in loading state
     * and updated once it has been loaded.
     *
     * @param loadURL       The URL to load the ticket from.
     * @param errorURL      The error URL of the ticket.
     * @param id            The id of the ticket.
     * @param name          The name of the ticket.
     * @param info          The information string of the ticket.
     * @param price         The price of the ticket.
     * @param timeBought    The timestamp of purchase.
     * @param timeValidStart
     * @param timeValidEnd
     */
    @JavascriptInterface
    @Keep
    fun fetchTicket(
        loadURL: String?,
        errorURL: String?,
        id: String,
        name: String,
        info: String,
        price: String,
        timeBought: String,
        timeValidStart: String,
        timeValidEnd: String
    ) {

        val ticket = createTicket(id, name, info, price, timeBought, timeValidStart, timeValidEnd)
        ticket.setLoadURL(loadURL)
        ticket.setErrorURL(errorURL)
        ticket.setStatus(Ticket.State.LOADING)

        // If insert throws IllegalArgumentException, the fetch still runs and the later update
        // still applies.
        try {
            TicketStorage.getInstance().insert(ticket)
        } catch (ignored: IllegalArgumentException) {
        }

        // Runs after loading finishes. It updates the same ticket instance that was inserted
        // above, then syncs.
        val onTicketLoaded = {
            TicketStorage.getInstance().update(ticket)
            syncEntitlements()
        }

        // The first fetcher whose canFetch accepts the ticket wins, so registry order matters. If
        // no fetcher matches, the ticket stays in LOADING state.
        val fetcher  =  TicketFetcherRegistry.fetchers.firstOrNull { it.canFetch(ticket) }
        fetcher?.let { async(FetchTicketAction(it, activity, ticket, onTicketLoaded)) }
    }

    /**
     * Synchronize the entitlements.
     */
    @JavascriptInterface
    @Keep
    fun syncEntitlements() {
        lifecycleOwner.lifecycleScope.launch { entitlementSyncer.synchronize() }
    }

    /**
     * Show the ticket with the given id after synchronizing the entitlements.
     *
     * @param id The id of the ticket to view.
     */
    @JavascriptInterface
    @Keep
    fun showEntitlement(id: String?) {
        // This uses the activity's scope, which runs on the main thread, so the navigation and the
        // dialog are changed there and the work stops when the activity is destroyed.
        activity.lifecycleScope.launch {
            talnolorViewNavigation.updateState(TicketWeb)

            val progress = AlertDialog.Builder(activity)
                .setView(R.layout.haf_view_progress_indeterminate)
                .create()
            progress.show()

            // The progress dialog stays visible for the whole sync, so the ticket lookup below
            // sees the synced state.
            try {
                entitlementSyncer.synchronize()
            } finally {
                progress.dismiss()
            }

            // A null id skips the lookup and leads to the error toast.
            val ticket: Ticket? = when (id) {
                null   ->  null
                else   ->  TicketStorage.getInstance().findTicketById(id)
            }

            val result: Boolean? = ticket?.let { nonNullTicket ->
                val fetcher: TicketFetcher? = TicketFetcherRegistry.fetchers.firstOrNull { it.canFetch(nonNullTicket) }
                fetcher?.let { it.showTicket(activity, nonNullTicket); true } ?: false
            }

            // The toast shows only when no ticket was found. If a ticket is found but no fetcher
            // accepts it, nothing is shown.
            if(result == null) {
                UiUtils.showToast(activity, activity.getString(R.string.haf_tariff_show_entitlement_error, id))
            }
        }
    }

    @JavascriptInterface
    @Keep
    fun showTicketList() {
        // A configured ticket web URL takes precedence. Without it and without a navigator,
        // nothing happens and the view is not cleared. The page calls in off the UI thread.
        activity.runOnUiThread {
            if (hasTicketWebUrl()) {
                talnolorViewNavigation.clear()
                talnolorViewNavigation.replaceView(TicketListScreen(), TicketWeb, 12)
            } else {
                val ticketListNavigator = FeatureFlags.get(TicketListNavigator::class.java)
                if (ticketListNavigator != null) {
                    talnolorViewNavigation.clear()
                    ticketListNavigator.showTicketList(1)
                }
            }
        }
    }

    @JavascriptInterface
    @Keep
    fun showTicketProductScreen(ticketingLibraryOption: String?, productInformation: String?): Boolean {
        // The two-argument form from the page defaults to the "relation" type.
        return showTicketProductScreen(ticketingLibraryOption, productInformation, "relation")
    }

    @JavascriptInterface
    @Keep
    fun showTicketProductScreen(ticketingLibraryOption: String?, productInformation: String?, type: String?): Boolean {
        val ticketingLibrary = FeatureFlags.get(TicketEosConnector::class.java) ?: return false

        var tariffProduct: TariffProductDataModel? = null
        // Any type other than "relation" or "product" leaves tariffProduct null, so the method
        // returns false without showing anything.
        when (type) {
            "relation" -> {
                // Create tariff product from relation.
                productInformation ?: return false
                ticketingLibraryOption ?: return false
                // Only the product string, the library option and the EOS_SERVICE setting (default
                // "talnolor") carry data; the other fields are zero, null or false.
                tariffProduct = TariffProductDataModel(
                    TalnolorDataTypes.TicketingLibraryType.EOS, 0, null, null, null, null, null, null, null, null,
                    null, null, 0, null, false, productInformation, ticketingLibraryOption,
                    AppSettings.instance.settings.getString("EOS_SERVICE", "talnolor")
                )
            }

            "product" -> {
                // Create tariff product from a booking result.
                ticketingLibraryOption ?: return false
                productInformation ?: return false
                // Here ticketingLibraryOption holds the booking result as JSON. A null result from
                // Gson returns false.
                val bookingInfo: TariffBookingResult = try {
                    val hciBookingResult = JsonSerializers.getGson()?.fromJson(ticketingLibraryOption, HCIBookingResult::class.java)
                        ?: return false
                    toBookingInfo(hciBookingResult)
                } catch (e: JsonParseException) {
                    return false
                }

                try {
                    // productInformation arrives Base64-encoded and is decoded as UTF-8 text
                    // before parsing.
                    val orderInfo = String(Base64.decode(productInformation, Base64.DEFAULT), Charset.forName("UTF-8"))
                    tariffProduct = TicketingTariffParser.buildTariff(bookingInfo, orderInfo, null, null)
                } catch (e: JsonParseException) {
                    return false
                } catch (e: IllegalArgumentException) {
                    return false
                }

            }
        }

        tariffProduct?.let { ticketingLibrary.showProduct(activity, TariffProductDataAdapter(it)) }

        // Returns true only when a product was built and handed to the library.
        return tariffProduct != null
    }

    /**
     * Test whether the use of the payment service is available.
     *
     * @param serviceKey
     * @param testPayload
     */
    @JavascriptInterface
    @Keep
    fun testPaymentAvailable(serviceKey: String?, testPayload: String?) {
        // Null arguments return with no callback at all. An unknown service key, by contrast,
        // still reports false.
        if (serviceKey == null || testPayload == null) {
            return
        }

        val interceptor = object : PaymentResultCallback<Boolean> {
            override fun onResult(result: Boolean) {
                // The result is posted to the UI thread so the page gets it there.
                AppUtils.runOnUiThread(PaymentTestResultTask(this@TicketJavaScriptInterface, serviceKey, result))
            }
        }

        val paymentService = WidgetAlarmHelper.paymentServices.firstOrNull { it.getPaymentServiceKey() == serviceKey }

        val job = paymentService?.let { service ->
            lifecycleOwner.lifecycle.coroutineScope.launch {
                val testAvailable = service.testPaymentAvailable(testPayload)
                interceptor.onResult(testAvailable)
            }
        }

        // A null job means no payment service matched the key. Reporting false here makes sure the
        // page always gets an answer.
        if (job == null) {
            interceptor.onResult(false)
        }
    }

    /**
     * Display a dialog.
     */
    @JavascriptInterface
    @Keep
    fun showDialog(title: String?, message: String?, buttonText: String?) {
        activity.runOnUiThread {
            AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(buttonText, null)
                .setCancelable(true)
                .show()
        }
    }

    /**
     * Pay a reference key with the use of a payment service.
     *
     * @param referenceKey
     * @param paymentServiceKey
     * @param payload
     */
    @JavascriptInterface
    @Keep
    fun pay(referenceKey: String?, paymentServiceKey: String?, payload: String?) {
        if (referenceKey == null || paymentServiceKey == null || payload == null) {
            return
        }

        val interceptor = object : PaymentResultCallback<Result<*>> {
            override fun onResult(result: Result<*>) {
                AppUtils.runOnUiThread(MultiTaskRunnable3(result, this@TicketJavaScriptInterface, referenceKey, 1))
            }
        }

        // Only the first service with a matching key is used.
        val paymentService = WidgetAlarmHelper.paymentServices.firstOrNull { it.getPaymentServiceKey() == paymentServiceKey }

        val job = paymentService?.let { service ->
            lifecycleOwner.lifecycle.coroutineScope.launch {
                val paymentResult = service.payReferenceKey(activity, referenceKey, payload)
                interceptor.onResult(paymentResult)
            }
        }

        // An unknown payment service key is reported as a failure instead of being ignored.
        if (job == null) {
            interceptor.onResult(Result.Failure(RuntimeException("unsupported payment type")))
        }
    }

    @JavascriptInterface
    @Keep
    fun trackScreen(screenName: String?, params: String?) {
        // A null screen name tracks nothing. Screens and events are both tracked under
        // "webticketing".
        if (screenName == null) {
            return
        }

        Webbug.trackExternalScreen(activity, "webticketing", screenName, parseParams(params))
    }

    @JavascriptInterface
    @Keep
    fun trackEvent(eventName: String?, params: String?) {
        if (eventName == null) {
            return
        }
        Webbug.trackExternalEvent("webticketing", eventName, parseParams(params))
    }

    @JavascriptInterface
    @Keep
    fun showConnectionDetails(reconKey: String) {
        lifecycleOwner.lifecycle.coroutineScope.launch { reconstructAndShowConnection(reconKey, activity, talnolorViewNavigation) }
    }
}
