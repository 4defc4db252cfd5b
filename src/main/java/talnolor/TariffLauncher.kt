/*
 * Turns external content descriptions into ExternalLink objects and later opens those links as
 * screens, external apps, browser views or ticket-library products. buildTariff and
 * buildTariffEntry pick a link type from the content's type, from feature flags and from the
 * services that are registered, and fall back through the content's alternatives when a type
 * cannot be served. openTariffWithFlags then dispatches on that link type, records a tracking
 * event, and either launches something and returns true or returns false so the caller can react.
 * trackNavigation is shared by every branch, and ReconstructionKeyBridge hands a reconstruction
 * key to web content.
 */
package talnolor

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Base64
import android.util.Pair
import android.webkit.JavascriptInterface
import android.widget.Toast
import androidx.core.os.bundleOf

import androidx.lifecycle.viewModelScope

import de.talnolor.app.MainConfig
import de.talnolor.data.TalnolorDataTypes.Alternatives
import de.talnolor.data.TalnolorDataTypes.ChangeRating
import de.talnolor.data.TalnolorDataTypes.ConnectionErrorType
import de.talnolor.data.TalnolorDataTypes.ConnectionGisType
import de.talnolor.data.TalnolorDataTypes.ProblemState
import de.talnolor.data.TalnolorDataTypes.ReservationState
import de.talnolor.spf.R
import de.talnolor.ticketing.TicketEosConnector
import de.talnolor.tracking.Webbug
import de.talnolor.utils.AppUtils
import de.talnolor.utils.IntentUtils
import de.talnolor.utils.JsonParcel
import de.talnolor.utils.UiUtils

import kotlinx.coroutines.launch

import org.json.JSONException
import org.json.JSONObject

object TariffLauncher {

    /**
     * Entry point that returns an empty ExternalLink() when there is no content object or it has
     * no primary content; otherwise the work is done by buildTariffEntry.
     */
    @JvmStatic
    fun buildTariff(context: Context, contentObject: ExternalContentObject?, tariffData: TariffData?): ExternalLink {
        var tariff = ExternalLink()
        if (contentObject != null) {
            val source = contentObject.content
            if (source != null) {
                tariff = buildTariffEntry(context, source, contentObject, tariffData)
            }
        }
        return tariff
    }

    /**
     * Builds the link for one content source and tries alternatives when no branch accepts it.
     * Each accepting branch returns at once. A rejected source falls to the end, where the first
     * entry of contentAlt is removed from a copy and the method recurses on that copy, so every
     * level has one alternative fewer and the chain ends once the list is empty. If nothing
     * matches, the empty ExternalLink() is returned.
     */
    @JvmStatic
    fun buildTariffEntry(context: Context, source: ContentObject, contentObject: ExternalContentObject, tariffData: TariffData?): ExternalLink {
        var tariff = ExternalLink()
        // Content arrives Base64-encoded (flag 0 is Base64.DEFAULT). If decoding throws, decoded
        // keeps its initial empty value and the branches below still run with it.
        var decoded = ""
        try {
            val bs = Base64.decode(source.content, 0)
            decoded = String(bs)
        } catch (ignored: Exception) {

        }
        // TARIFF_WITH_LIB goes through the same product check as the three EOS product types.
        if (isEosProduct(source.type) || source.type === ExternalContentType.TARIFF_WITH_LIB) {
            // The EOS path needs the flag and tariffData. Otherwise the else branch tries the
            // TicketListNavigator types instead.
            if (FeatureFlags.isEnabled(3) && tariffData != null) {
                val connector = FeatureFlags.getService(TicketEosConnector::class.java) as TicketEosConnector?
                val productData = tariffData.parseBookingResult(decoded, source.type)
                // Flat-fare products are offered only if the connector reports a ticket available.
                // If the connector or productData is missing, or the check fails, the source is
                // rejected and the alternatives are tried.
                if (connector != null && productData != null && (!productData.isFlatFare || connector.isTicketAvailable(
                        context, TariffProductDataAdapter(productData)
                    ))
                ) {
                    // EOS product types keep their own type, and TARIFF_WITH_LIB becomes the
                    // generic TARIFF_WITH_EOS_MOBILE_SHOP so that openTariffWithFlags later
                    // reaches the EOS branch.
                    val type = if (isEosProduct(source.type)) source.type else ExternalContentType.TARIFF_WITH_EOS_MOBILE_SHOP
                    tariff = ExternalLink(contentObject.text, contentObject.iconName, type, decoded)
                    tariff.provider = contentObject.provider
                    val reconstructionKey = tariffData.tariffReconstructionKey
                    // The definition points back at the link it belongs to and carries the parsed
                    // product data that the EOS branch of openTariffWithFlags later shows.
                    tariff.tariffDefinition = TariffDefinition(externalLink = tariff, tariffProductData = productData, reconstructionKey = reconstructionKey)
                    return tariff
                }
            } else {
                if (FeatureFlags.isEnabled(2)) {
                    val navigator = FeatureFlags.getService(TicketListNavigator::class.java)
                    if (navigator != null) {
                        // Supported type 1 is taken only when the navigator can handle the decoded
                        // content. Type 3 is taken without such a check. The second test runs only
                        // if the first fails.
                        if (navigator.getSupportedTypes().contains(1) && navigator.canHandle(decoded, "")) {
                            tariff = ExternalLink(contentObject.text, contentObject.iconName, ExternalContentType.TARIFF_WITH_HANSE_COM_LIB, decoded)
                            return tariff
                        } else if (navigator.getSupportedTypes().contains(3)) {
                            tariff = ExternalLink(contentObject.text, contentObject.iconName, ExternalContentType.TARIFF_WITH_BYTEMARK, decoded)
                            return tariff
                        }
                    }
                }
            }
        } else if (source.type === ExternalContentType.TARIFF_WITH_WEB) {
            // A web tariff is kept if a general shop URL exists or the provider has its own entry
            // in ticketingWebProviders. Otherwise it falls through to the alternatives.
            if (hasTicketWebUrl() || TalnolorAppConfig.instance2
                    .ticketingWebProviders
                    .containsKey(contentObject.provider)
            ) {
                // tariffData may be null here, so the link can carry a null key.
                // openTariffWithFlags reads its key from tariffDefinition instead.
                val reconstructionKey = tariffData?.tariffReconstructionKey
                tariff = ExternalLink(contentObject.text, contentObject.iconName, source.type, decoded, contentObject.provider, reconstructionKey)
                return tariff
            }
        } else if (source.type === ExternalContentType.URL_APP) {
            // URL_APP links are always returned, even with no alternatives. When alternatives
            // exist, the first one is built recursively and kept as a fallback for the case where
            // neither an app nor a URL handler can be opened.
            tariff = ExternalLink(contentObject.text, contentObject.iconName, source.type, decoded)
            val copy = contentObject.copy()
            var alternatives = copy.contentAlt
            if (alternatives.size > 0) {
                val external = buildTariffEntry(context, alternatives.removeAt(0)!!, copy, tariffData)
                tariff.urlAppAlternativeExternalLink = external
            }
            return tariff
        } else if (source.type === ExternalContentType.URL_EXT || source.type === ExternalContentType.URL_UNIVERSAL || source.type === ExternalContentType.URL_INT_EMBEDDED || source.type === ExternalContentType.URL_INT || source.type === ExternalContentType.APP_CTX || source.type === ExternalContentType.TARIFF_XBOOK || source.type === ExternalContentType.POST_REQUEST || source.type === ExternalContentType.WITHOUT_CONTENT && contentObject.contentAlt.size == 0) {
            tariff = ExternalLink(contentObject.text, contentObject.iconName, source.type, decoded, contentObject.provider, null as String?)
            return tariff
        }
        if (contentObject.contentAlt.size > 0) {
            val copy = contentObject.copy()
            tariff = buildTariffEntry(context, copy.contentAlt.removeAt(0)!!, copy, tariffData)
        }
        return tariff
    }

    /**
     * True for the generic EOS mobile shop type and for the three specific product types.
     */
    @JvmStatic
    fun isEosMobileShop(type: ExternalContentType?): Boolean {
        return type === ExternalContentType.TARIFF_WITH_EOS_MOBILE_SHOP || isEosProduct(type)
    }

    @JvmStatic
    fun isEosProduct(type: ExternalContentType?): Boolean {
        return ExternalContentType.TARIFF_WITH_EOS_MOBILE_SHOP_PROD === type || ExternalContentType.TARIFF_WITH_EOS_MOBILE_SHOP_RELATION === type || ExternalContentType.TARIFF_WITH_EOS_MOBILE_SHOP_SERIAL === type
    }

    /**
     * True for every type that openTariffWithFlags can open except TARIFF_WITH_HANSE_COM_LIB, and
     * false for WITHOUT_CONTENT and null.
     */
    @JvmStatic
    fun isTariffOrUrl(type: ExternalContentType?): Boolean {
        return (isEosMobileShop(type) || type === ExternalContentType.TARIFF_WITH_WEB || type === ExternalContentType.TARIFF_WITH_BYTEMARK || type === ExternalContentType.URL_EXT || type === ExternalContentType.URL_APP || type === ExternalContentType.URL_INT || type === ExternalContentType.URL_UNIVERSAL || type === ExternalContentType.URL_INT_EMBEDDED || type === ExternalContentType.APP_CTX || type === ExternalContentType.TARIFF_XBOOK || type === ExternalContentType.POST_REQUEST)
    }

    /**
     * Convenience form using content frame hint 7 and no clearing. Because of hint 7, a
     * TariffSearch with a start filter runs with preReplace false.
     */
    @JvmStatic
    fun openTariff(
        activity: Activity, link: ExternalLink, navigation: TalnolorViewHost,
        trackingName: String?
    ): Boolean {
        return openTariffWithFlags(activity, link, navigation, trackingName, 7, false)
    }

    /**
     * Returns true only when a branch actually launched something. Any branch whose preconditions
     * fail breaks out of the when and ends at return false. When clear is set, the navigation
     * stack is cleared only on success, and for the external launches only after the launch itself
     * succeeded.
     */
    @JvmStatic
    fun openTariffWithFlags(
        activity: Activity, link: ExternalLink, navigation: TalnolorViewHost, trackingName: String?,
        contentFrameHint: Int, clear: Boolean
    ): Boolean {
        // Stays empty unless the TARIFF_WITH_WEB branch finds a key in the tariff definition, and
        // that branch refuses to open without one.
        var reconstructionKey = ""
        // Cases are the link's content types
        when (link.type) {
            ExternalContentType.URL_EXT, ExternalContentType.URL_APP -> {
                trackNavigation(
                    trackingName,
                    if (link.type === ExternalContentType.URL_EXT) "url-external" else "url-interapp",
                    link.provider
                )
                val url = link.content
                if (url != null) {
                    // The content is tried first as an app id, then as a URL in a new task. Only
                    // if both fail is the alternative link built in buildTariffEntry opened
                    // recursively with the same flags.
                    if (IntentUtils.openAppById(activity, url, false)) {
                        if (clear) {
                            navigation.clear()
                        }
                        return true
                    }
                    if (AppUtils.viewUrl(activity, url, Intent.FLAG_ACTIVITY_NEW_TASK)) {
                        if (clear) {
                            navigation.clear()
                        }
                        return true
                    }
                    val alternative = link.urlAppAlternativeExternalLink
                    if (alternative != null) {
                        return openTariffWithFlags(activity, alternative, navigation, trackingName, contentFrameHint, clear)
                    }
                }
            }

            ExternalContentType.URL_INT -> {
                trackNavigation(trackingName, "url-internal", link.provider)
                val url = link.content
                if (url != null) {
                    val connection = link.connection
                    // The connection's reconstruction key, possibly null, is exposed to the page
                    // through ReconstructionKeyBridge, and the URL is resolved by UrlBuilder
                    // before it is handed to the web screen.
                    val tsKey = connection?.reconstructionKey
                    val resolvedUrl = UrlBuilder.resolveUrl(activity, url)
                    val bundle = Bundle()
                    bundle.putString("de.talnolor.framework.WebViewScreen.URL", resolvedUrl)
                    bundle.putBoolean("de.talnolor.framework.WebViewScreen.CALL_EXTERNAL_BROWSER", true)
                    bundle.putSerializable("de.talnolor.framework.WebViewScreen.EXTRA_JS_INTERFACE", ReconstructionKeyBridge(tsKey))
                    val screen = WebViewScreen()
                    screen.setArguments(bundle)
                    if (clear) {
                        navigation.clear()
                    }
                    navigation.insertView(screen, contentFrameHint)
                    return true
                }
            }

            ExternalContentType.URL_INT_EMBEDDED -> {
                trackNavigation(trackingName, "url-int-embedded", link.provider)
                // Opens only when both a tariff definition and non-empty content exist. The
                // definition is serialized into a JsonParcel for the info web screen.
                if (link.tariffDefinition != null) {
                    val url = link.content
                    if (url != null && !url.isEmpty()) {
                        val embeddedUrl = link.content
                        val td = link.tariffDefinition
                        val f = TariffInfoWebviewScreen()
                        val bundle = bundleOf("de.talnolor.tariff.TariffInfoWebviewScreen.EXTRA_URL_WEBVIEW" to embeddedUrl)
                        val serializer = TariffDefinition.serializer()
                        bundle.putParcelable(
                            "de.talnolor.tariff.TariffInfoWebviewScreen.EXTRA_TARIFF_DEF",
                            JsonParcel(JsonParcel.Payload.FromSerializableX(td!!, serializer))
                        )
                        f.setArguments(bundle)
                        if (clear) {
                            navigation.clear()
                        }
                        navigation.insertView(f, contentFrameHint)
                        return true
                    }
                }
            }

            ExternalContentType.URL_UNIVERSAL -> {
                trackNavigation(trackingName, "url-universal", link.provider)
                val url = link.content
                // No fallback exists here: if viewUrl fails, the method returns false.
                if (url != null && AppUtils.viewUrl(activity, url, Intent.FLAG_ACTIVITY_NEW_TASK)) {
                    if (clear) {
                        navigation.clear()
                    }
                    return true
                }
            }

            ExternalContentType.APP_CTX -> {
                trackNavigation(trackingName, "appcontext", link.provider)
                val content = link.content
                // For TariffOverviewScreen the sources are checked in this order: connection, then
                // location, then tariff info box. The first one present decides the
                // TariffListScreen argument, and if none is present the result is false.
                if ("TariffOverviewScreen" == content) {
                    if (link.connection != null) {
                        val args = Bundle()
                        val connection = link.connection!!
                        // The connection is flattened to JSON under the keys JsonConnection reads back
                        // (depSt, arrSt, depDate, ..., tariffData, cs, msg).
                        val connectionJson: String = JsonConnection(connection).toString()
                        args.putString("de.talnolor.tariff.TariffListScreen.EXTRA_CONNECTION", connectionJson)
                        val requestParams = link.requestParams
                        // requestParams is optional, so a null string may be stored under this
                        // key.
                        args.putString("de.talnolor.tariff.TariffListScreen.EXTRA_REQ_PARAMS", requestParams?.serialize())
                        val tls = TariffListScreen()
                        tls.setArguments(args)
                        if (clear) {
                            navigation.clear()
                        }
                        navigation.insertView(tls, contentFrameHint)
                        return true
                    } else if (link.location != null) {
                        val args = Bundle()
                        val supplier = link.location
                        args.putString("de.talnolor.tariff.TariffListScreen.EXTRA_LOCATION", supplier!!.getLocationAsString())
                        val tls = TariffListScreen()
                        tls.setArguments(args)
                        if (clear) {
                            navigation.clear()
                        }
                        navigation.insertView(tls, contentFrameHint)
                        return true
                    } else if (link.tariffInfoBox != null) {
                        val args = Bundle()
                        val supplier = link.tariffInfoBox
                        val serializer = TariffInfo.serializer()
                        args.putParcelable(
                            "de.talnolor.tariff.TariffListScreen.EXTRA_TRF_INFO_BOX",
                            JsonParcel(JsonParcel.Payload.FromSerializableX(supplier!!, serializer))
                        )
                        val tls = TariffListScreen()
                        tls.setArguments(args)
                        if (clear) {
                            navigation.clear()
                        }
                        navigation.insertView(tls, contentFrameHint)
                        return true
                    }
                } else if ("TariffInfoBoxGroupScreen" == content) {
                    if (link.connection != null) {
                        val tiblvm = SearchViewModel()
                        val connection = link.connection
                        val rp = link.requestParams
                        // The view model is seeded with the connection and request parameters
                        // before the fragment gets it. If the connection has no tariff and the
                        // config wants tariffs refreshed on the tariff screen, a refresh is
                        // launched in the view model's scope.
                        tiblvm.mutableResult.setValue(Pair(connection, rp))
                        if (connection != null && connection.getTariff() == null && TalnolorAppConfig.instance.tariffRefreshMode === MainConfig.TariffRefreshMode.TARIFF_SCREEN) {
                            tiblvm.viewModelScope.launch { tiblvm.refreshTariff(activity, connection, rp) }
                        }
                        val tips = TariffInfoboxListFragment()
                        tips.viewModel = tiblvm
                        if (clear) {
                            navigation.clear()
                        }
                        navigation.insertView(tips, contentFrameHint)
                        return true
                    }
                } else if (content!!.startsWith("TariffSearch:")) {
                    val fs = TariffFilterString(content.substring(13))
                    // A start filter that is not valid shows an error toast and returns false
                    // without clearing navigation.
                    if (fs.start && !fs.valid) {
                        UiUtils.showToast(activity, activity.getString(R.string.haf_error_caption), Toast.LENGTH_LONG)
                        return false
                    } else if (fs.start) {
                        if (clear) {
                            navigation.clear()
                        }
                        // Any hint other than the default 7 makes TariffNavigation pre-replace.
                        // The search itself runs as FilterRunnable on a new background thread, and
                        // the method returns true before the search has finished.
                        val preReplace = contentFrameHint != 7
                        val ss = ConnectionSupplier(fs.tariffContext)
                        val f = TariffNavigation(activity, navigation, preReplace, null, preReplace)
                        val cd = FilterRunnable(ss, fs, f)
                        Thread(cd).start()
                        return true
                    } else {
                        // Without the start flag, the filter only pre-fills the search fragment,
                        // and the user starts the search there.
                        val tsf = TariffSearchFragment()
                        tsf.setFilter(fs)
                        if (clear) {
                            navigation.clear()
                        }
                        navigation.insertView(tsf, contentFrameHint)
                        return true
                    }
                }

            }

            ExternalContentType.TARIFF_WITH_EOS_MOBILE_SHOP, ExternalContentType.TARIFF_WITH_EOS_MOBILE_SHOP_SERIAL,
            ExternalContentType.TARIFF_WITH_EOS_MOBILE_SHOP_RELATION, ExternalContentType.TARIFF_WITH_EOS_MOBILE_SHOP_PROD -> {
                trackNavigation(trackingName, "library-tariff", link.provider)
                val definition = link.tariffDefinition
                // Requires a tariff definition with product data, the feature flag and a
                // registered TicketEosConnector. Links built by buildTariffEntry for these types
                // carry such a definition.
                if (definition != null) {
                    val productData = definition.tariffProductData
                    if (FeatureFlags.isEnabled(3) && productData != null) {
                        val connector = FeatureFlags.getService(TicketEosConnector::class.java)
                        if (connector != null) {
                            connector.showProduct(activity, TariffProductDataAdapter(productData))
                            if (clear) {
                                navigation.clear()
                            }
                            return true
                        }
                    }
                }
            }

            ExternalContentType.TARIFF_WITH_WEB -> {
                trackNavigation(trackingName, "webview-tariff", link.provider)
                var additionalData: String? = null
                val connection = link.connection
                if (connection != null && connection.tariff != null) {
                    // Additional tariff data is forwarded to the shop only when the connection and
                    // its tariff both exist.
                    additionalData = link.connection!!.tariff!!.additionalData
                }
                val definition = link.tariffDefinition
                if (definition != null) {
                    val key = definition.reconstructionKey
                    if (key != null) {
                        reconstructionKey = key
                    }
                }
                val providers = TalnolorAppConfig.instance2.ticketingWebProviders
                var web: String? = TalnolorAppConfig.instance2.ticketingWebShopUrl
                val provider = link.provider
                // A provider-specific shop URL overrides the general ticketingWebShopUrl. For
                // example, if the provider has an entry in ticketingWebProviders, that entry is
                // used even when the general URL is set.
                if (providers.containsKey(provider)) {
                    web = providers[link.provider]
                }
                // Both a non-empty shop URL and a reconstruction key are required. Unlike the
                // other branches, this one replaces the current view instead of inserting a new
                // one.
                if (web != null && !web.isEmpty() && !reconstructionKey.isEmpty()) {
                    if (clear) {
                        navigation.clear()
                    }
                    val shopContext = link.content
                    val f = TicketWebFragment.newInstance(web, shopContext, reconstructionKey, additionalData, true)
                    navigation.replaceView(f, null, contentFrameHint)
                    return true
                }
            }

            ExternalContentType.TARIFF_WITH_HANSE_COM_LIB -> {
                trackNavigation(trackingName, "library-tariff", link.provider)
                val navigator = FeatureFlags.getService(TicketListNavigator::class.java)
                if (navigator != null) {
                    // Handing the content to the navigator counts as success as soon as the
                    // service exists, whatever open does with the content.
                    navigator.open(activity, link.content)
                    if (clear) {
                        navigation.clear()
                    }
                    return true
                }
            }

            // The content must be a JSON object with a url key and an optional body key (empty
            // when absent). Malformed JSON is caught and leads to false. Tracking happens only
            // once a non-empty url is found, so rejected requests leave no event.
            ExternalContentType.POST_REQUEST -> try {
                val requestObj = JSONObject(link.content)
                val url = requestObj.optString("url")
                val body = requestObj.optString("body", "")
                if (!TextUtils.isEmpty(url)) {
                    trackNavigation(trackingName, "post-request", link.provider)
                    val resolvedUrl = UrlBuilder.resolveUrl(activity, url)
                    val bundle = Bundle()
                    bundle.putString("de.talnolor.framework.WebViewScreen.URL", resolvedUrl)
                    bundle.putBoolean("de.talnolor.framework.WebViewScreen.CALL_EXTERNAL_BROWSER", true)
                    bundle.putString("de.talnolor.framework.WebViewScreen.POST_DATA", body)
                    val f = WebViewScreen()
                    f.setArguments(bundle)
                    if (clear) {
                        navigation.clear()
                    }
                    navigation.insertView(f, contentFrameHint)
                    return true
                }
            } catch (ignored: JSONException) {

            }
            else -> {}
        }
        return false
    }

    /**
     * Sends nothing when trackingId is null. The provider parameter is added only when it is
     * non-null, so trackNavigation("x", "url-internal", null) sends a single type parameter.
     */
    @JvmStatic
    fun trackNavigation(trackingId: String?, type: String, provider: String?) {
        trackingId?.let {
            Webbug.trackEvent(it, *listOfNotNull(Webbug.Param("type", type), if (provider != null) Webbug.Param("provider", provider) else null).toTypedArray())
        }
    }

    class ReconstructionKeyBridge(@JvmField val key: String?) : JsBridgeBase() {

        @JavascriptInterface
        override fun getReconstructionKey(): String? {
            return key
        }
    }
}
