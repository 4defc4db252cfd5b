/*
 * Answers data requests from the ticket web screen. It routes a provider name and JSON body to the
 * shop connector's customer-data or customer-storage calls, and sends results back tagged with an
 * MD5 of provider plus JSON. When a request wants the login screen and no user is logged in, it is
 * parked in companion fields and replayed on the next ON_RESUME or login event. register must run
 * before either callback can arrive.
 */
package de.talnolor.ticketing.web

import android.app.Activity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import com.google.gson.Gson
import de.talnolor.ticketing.EosLoginEventListener
import de.talnolor.ticketing.TicketEosConnector
import de.talnolor.utils.EncryptionUtils
import talnolor.CustomerDataCallback
import talnolor.CustomerStorageDeleteCallback
import talnolor.CustomerStorageResultCallback
import talnolor.CustomerStorageSaveCallback
import talnolor.FeatureFlags
import talnolor.TicketWebFragment

class EosDataRequestHelper(
    context: Activity,
    screen: TicketWebFragment
) : TicketLifecycleObserver(context, screen), EosLoginEventListener {
    /**
     * Companion state is shared by every instance, so a request parked by one helper can be
     * replayed or cleared by another.
     */
    companion object {
        // Request kept until the user has logged in
        @Deprecated("")
        private var pendingLogin = false

        @Deprecated("")
        private var pendingProvider: String? = null

        @Deprecated("")
        private var pendingJson: String? = null
    }

    // Only available when feature 3 is enabled
    val connector: TicketEosConnector? by lazy {
        // Evaluated once on first access; if feature 3 is off at that moment, this instance keeps
        // a null connector.
        if (FeatureFlags.isEnabled(3)) FeatureFlags.getComponent(TicketEosConnector::class.java) else null
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private fun checkLoginTrigger() {
        // Clearing pendingLogin and both fields means a second trigger, such as ON_RESUME right
        // after onUserLoggedIn, finds nothing to replay.
        if (pendingLogin && pendingProvider != null && pendingJson != null) {
            pendingLogin = false
            val currentConnector = connector
            if (currentConnector != null && currentConnector.isUserLoggedIn(activity)) {
                handleRequest(pendingProvider, pendingJson)
            } else {
                // The id is rebuilt from the same provider and JSON strings, so it matches the id
                // handleRequest returned when it parked the request.
                screen.sendDataResult(
                    EncryptionUtils.md5(pendingProvider + pendingJson),
                    pendingProvider,
                    "no_user",
                    null
                )
            }
            pendingProvider = null
            pendingJson = null
        }
    }

    override fun register() {
        super.register()
        connector?.addLoginEventListener(this)
    }

    override fun unregister() {
        super.unregister()
        connector?.removeLoginEventListener(this)
    }

    /**
     * Returns the MD5 of provider followed by json as the request id, and passes the same id with
     * error results and to the storage get callback.
     */
    fun handleRequest(provider: String?, json: String?): String {
        val data = Gson().fromJson(json, ProviderJsonData::class.java)
        val connector = FeatureFlags.getComponent(TicketEosConnector::class.java)!!

        val md5 = EncryptionUtils.md5(provider + json)
        if (provider == "eos_shop_customer_storage") {
            // Storage requests need key and name, and set also needs a value; a missing field gets
            // error_query before any login check.
            if ((data.key == null) || ("set" == data.request && data.value == null) || (data.name == null)) {
                screen.sendDataResult(md5, provider, "error_query", null)
                return md5
            }
        }

        // The login branch takes precedence over provider routing, so a login-gated request runs
        // only when checkLoginTrigger replays it.
        if (data.showLoginScreen && !connector.isUserLoggedIn(activity)) {
            pendingLogin = true
            this.connector?.showLoginScreen(activity, true)
            pendingProvider = provider
            pendingJson = json
        } else if (provider == "eos_shop_customer_data") {
            if ("get" == data.request) {
                connector.getCustomerData(activity, object : CustomerDataCallback {})
            } else {
                screen.sendDataResult(md5, provider, "error_query", null)
            }
        } else if (provider == "eos_shop_customer_storage") {
            if ("get" == data.request) {
                connector.getFromCustomerStorage(activity, data.name!!, data.key!!, CustomerStorageResultCallback(this, md5, provider))
            } else if ("set" == data.request) {
                connector.saveIntoCustomerStorage(activity, data.name!!, data.key!!, data.value!!, object : CustomerStorageSaveCallback {})
            } else if ("delete" == data.request) {
                connector.deleteFromCustomerStorage(activity, data.name!!, data.key!!, object : CustomerStorageDeleteCallback {})
            }
        } else {
            screen.sendDataResult(md5, provider, "no_provider", null)
        }
        return md5
    }

    /**
     * A login event runs the same replay as ON_RESUME.
     */
    override fun onUserLoggedIn() {
        checkLoginTrigger()
    }

    override fun onUserLoggedOut() {
    }
}
