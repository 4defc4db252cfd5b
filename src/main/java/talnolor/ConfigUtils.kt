package talnolor

import android.content.Context
import de.talnolor.app.MainConfig
import de.talnolor.common.R
import de.talnolor.hci.handler.options.HciOptionHandler
import de.talnolor.utils.AppUtils
import de.talnolor.utils.HciInterfaceAuthentication
import de.talnolor.utils.HciInterfaceClient
import de.talnolor.utils.HciInterfaceConfiguration

/**
 * Makes the request builders of the timetable interface (HCI) from the app's configuration:
 * HCI_AID (access id), HCI_CLIENT_ID, HCI_CLIENT_NAME, HCI_EXT (interface extension) and
 * HCI_POLY_ENC (polyline encoding). The builders take, in this order, the authentication, the
 * configuration and the client, which callers get from createClient/hciClient/getClient/
 * getHciClient, createAuth/hciAuth/getAuth/getHciAuth and createExtension/hciExtension/
 * getExtension/getHciExtension.
 */
object ConfigUtils {
    private fun config() = MainConfig.instance.config

    @JvmStatic
    fun createClient(): HciInterfaceAuthentication =
        HciInterfaceAuthentication("AID", config().getString("HCI_AID", null))

    @JvmStatic
    fun hciClient(): HciInterfaceAuthentication = createClient()

    @JvmStatic
    fun getClient(): HciInterfaceAuthentication = createClient()

    @JvmStatic
    fun getHciClient(): HciInterfaceAuthentication = createClient()

    @JvmStatic
    fun createAuth(): HciInterfaceConfiguration =
        HciInterfaceConfiguration(config().getString("HCI_EXT", null), config().getString("HCI_POLY_ENC", "GPA"))

    @JvmStatic
    fun hciAuth(): HciInterfaceConfiguration = createAuth()

    @JvmStatic
    fun getAuth(): HciInterfaceConfiguration = createAuth()

    @JvmStatic
    fun getHciAuth(): HciInterfaceConfiguration = createAuth()

    @JvmStatic
    fun createExtension(context: Context): HciInterfaceClient =
        HciInterfaceClient(
            config().getString("HCI_CLIENT_ID", context.packageName),
            "AND",
            AppUtils.getVersionCode(),
            config().getString("HCI_CLIENT_NAME", null)
        )

    @JvmStatic
    fun hciExtension(context: Context): HciInterfaceClient = createExtension(context)

    @JvmStatic
    fun getExtension(context: Context): HciInterfaceClient = createExtension(context)

    @JvmStatic
    fun getHciExtension(context: Context): HciInterfaceClient = createExtension(context)

    private fun language(context: Context): String = context.resources.getString(R.string.haf_config_language_key3)

    @JvmStatic
    fun createLocationHandler(context: Context): HciLocationHandler =
        HciLocationHandler(AppUtils.getHciVersion(), language(context), createClient(), createAuth(), createExtension(context))

    @JvmStatic
    fun createGeoFeatureHandler(context: Context): HciLocationHandler = createLocationHandler(context)

    @JvmStatic
    fun getRequestBuilder(context: Context): TalnolorRequestBase =
        HciInterfaceConnection(AppUtils.getHciVersion(), language(context), createClient(), createAuth(), createExtension(context))

    /**
     * The handlers that turn request options into HCI settings, keyed by option name (e.g.
     * "baim"). The app registers none, so options reach the requests only through their params.
     */
    @JvmStatic
    fun getOptionHandlers(context: Context): Map<String, HciOptionHandler> = HashMap()

    @JvmStatic
    fun hciOptions(context: Context): Map<String, HciOptionHandler> = getOptionHandlers(context)

    /** The request builder of the push subscription interface. */
    @JvmStatic
    fun createFactory(context: Context): SubscriptionRequestFactory =
        SubscriptionRequestFactory(AppUtils.getHciVersion(), language(context), createClient(), createAuth(), createExtension(context), getOptionHandlers(context))

    @JvmStatic
    fun getRequestFactory(context: Context): SubscriptionRequestFactory = createFactory(context)

    /** Builds requests for the details of several journeys (used to refresh journey subscriptions). */
    @JvmStatic
    fun createRequestFactory(context: Context): JourneyListRequestFactory = JourneyListRequestFactory(getRequestBuilder(context))

    @JvmStatic
    fun getGeoFeatureService(context: Context): GeoFeatureService =
        GeoFeatureService(AppUtils.getHciVersion(), language(context), createClient(), createAuth(), createExtension(context))

    @JvmStatic
    fun getHciProxyService(context: Context): GeoFeatureService = getGeoFeatureService(context)
}
