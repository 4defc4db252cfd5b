/*
 * Builds a WebView that is the screen's whole view. The tariff definition from the arguments, if
 * there is one, gives the title. The URL argument, if there is one, is loaded with JavaScript on.
 */
package talnolor

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import de.talnolor.utils.JsonParcel
import kotlinx.serialization.json.Json

/**
 * Shows the embedded web page of a tariff (content type URL_INT_EMBEDDED) inside the app, titled
 * with the tariff's name. Arguments: EXTRA_URL_WEBVIEW (the page) and EXTRA_TARIFF_DEF (the
 * TariffDefinition as JsonParcel).
 */
class TariffInfoWebviewScreen : TalnolorScreen() {

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val arguments = requireArguments()
        val payload = arguments.getParcelable<JsonParcel>(EXTRA_TARIFF_DEF)?.content
        // The parcel holds either the definition object itself, which is cast, or JSON, which is
        // decoded. An absent parcel or content gives no definition, and the title stays as it was.
        val definition = when (payload) {
            is JsonParcel.Payload.FromSerializableX -> payload.data as TariffDefinition?
            else -> payload?.toJson()?.let { Json.decodeFromString(TariffDefinition.serializer(), it) }
        }
        definition?.nameText?.let { setTitle(it) }
        val webView = WebView(requireContext())
        webView.settings.javaScriptEnabled = true
        // A WebViewClient keeps the links that the page follows inside this WebView.
        webView.webViewClient = WebViewClient()
        arguments.getString(EXTRA_URL_WEBVIEW)?.let { webView.loadUrl(it) }
        return webView
    }

    companion object {
        const val EXTRA_URL_WEBVIEW = "de.talnolor.tariff.TariffInfoWebviewScreen.EXTRA_URL_WEBVIEW"
        const val EXTRA_TARIFF_DEF = "de.talnolor.tariff.TariffInfoWebviewScreen.EXTRA_TARIFF_DEF"
    }
}
