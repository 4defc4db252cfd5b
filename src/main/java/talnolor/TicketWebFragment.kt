/*
 * Screen that shows a ticket shop page in a WebView and connects the page to native authentication
 * and data helpers through a JavaScript interface. newInstance stores the start URL and shop
 * parameters as fragment arguments. onAttach reads them, sets up back handling, the intent handler
 * and the helpers, and then onCreateView configures the WebView and loads the URL. onDestroyView
 * and onDetach undo these steps. Links to another host leave the WebView, and the page is reloaded
 * when the screen resumes afterwards.
 */
package talnolor

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.appcompat.app.AlertDialog

import de.talnolor.app.screennavigation.ScreenNavigation
import de.talnolor.spf.R
import de.talnolor.ticketing.web.EosDataRequestHelper
import de.talnolor.ticketing.web.EosTicketAuthenticationHelper
import de.talnolor.ticketing.web.OpenidTicketAuthenticationHelper
import de.talnolor.ticketing.web.TicketAuthenticationHelper
import de.talnolor.utils.AppUtils
import de.talnolor.utils.extension.setupDarkmode
import haf.IntentRouterActivity

import java.util.HashMap

open class TicketWebFragment : TalnolorScreen() {
    /**
     * Bound in onAttach and unbound in onDetach. It opens links whose host differs from the start
     * URL's host.
     */
    val externalLinkHelper: ExternalLinkHelper
    var webView: WebView? = null

    var url: String? = null
    var shopContext: String? = null
    var reconKey: String? = null
    var addData: String? = null
    /**
     * When true, pressing back on the first page asks for confirmation before leaving the screen.
     */
    var leaveDialog = false
    /**
     * Set when a link was handed to the external helper. On the next resume it triggers a reload
     * unless handledResume is set, and both flags are cleared on every resume.
     */
    var openedExternally = false
    var handledResume = false
    var eosRequestHelper: EosDataRequestHelper? = null
    /**
     * Keyed "eos_shop" and "openid". It is filled in onAttach, before onCreateView passes it to
     * the JavaScript interface.
     */
    val authHelpers: MutableMap<String, TicketAuthenticationHelper> = HashMap()

    init {
        externalLinkHelper = MiscUtils2.createCustomTabsManager()
    }

    public override fun hasInternalBackStates(): Boolean {
        // Requires the WebView to exist, which is only the case between onCreateView and
        // onDestroyView.
        return webView!!.canGoBack()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The ACTION_VIEW handler is registered only when the host is an IntentRouterActivity, and
        // onDetach removes it under the same check.
        if (requireActivity() is IntentRouterActivity) {
            (requireActivity() as IntentRouterActivity).addIntentHandler(IntentViewHandler(this), Intent.ACTION_VIEW)
        }
        // Without arguments, the fields keep their null or false defaults. A null url then makes
        // loadUrl in onCreateView throw.
        val arguments = arguments
        if (arguments != null) {
            url = arguments.getString(EXTRA_URL)
            shopContext = arguments.getString(EXTRA_SHP_CTX)
            reconKey = arguments.getString(EXTRA_RECON_KEY)
            addData = arguments.getString(EXTRA_ADD_DATA)
            leaveDialog = arguments.getBoolean(EXTRA_LEAVE_DIALOG)
        }
        externalLinkHelper.bind(context)
        defaultMenuActions = true
        // The callback is tied to this fragment's lifecycle. Back first walks the WebView history,
        // and only on the first page does it leave the screen, with or without the dialog.
        requireActivity().onBackPressedDispatcher.addCallback(this, object : BackPressCallback(true) {
            override fun handleBack() {
                if (webView!!.canGoBack()) {
                    webView!!.goBack()
                } else {
                    if (leaveDialog) {
                        val erstelle = AlertDialog.Builder(requireContext())
                        erstelle.setTitle(title)
                        erstelle.setMessage(getString(R.string.haf_ticket_leave_dialog_question))
                        // Only the positive button leaves. "No" or cancelling the dialog keeps the
                        // page open.
                        erstelle.setPositiveButton(getString(R.string.haf_yes), { _, _ -> (viewNavigator as ScreenNavigation).goBack() })
                        erstelle.setNegativeButton(getString(R.string.haf_no), null)
                        erstelle.setCancelable(true)
                        erstelle.show()
                    } else {
                        (viewNavigator as ScreenNavigation).goBack()
                    }
                }
            }
        })
        // The EOS helpers are created only when flag 3 is enabled. The openid helper depends only
        // on the token provider being configured.
        if (FeatureFlags.isEnabled(3)) {
            authHelpers["eos_shop"] = EosTicketAuthenticationHelper(requireActivity(), this)
            eosRequestHelper = EosDataRequestHelper(requireActivity(), this)
        }
        if (RuntimeConfig.providers.containsKey("de.talnolor.auth.TOKEN")) {
            authHelpers["openid"] = OpenidTicketAuthenticationHelper(requireActivity(), this)
        }
        // Each helper in the map is registered. The EOS request helper is not in the map, so it is
        // registered separately.
        for (helper in authHelpers.values) {
            helper.register()
        }
        if (eosRequestHelper != null) {
            eosRequestHelper!!.register()
        }
    }

    @SuppressLint("SetJavaScriptEnabled", "AddJavascriptInterface")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(de.talnolor.android.R.layout.haf_screen_ticket_web, container, false)
        webView = view.findViewById(R.id.ticket_web_content)
        // Caching is off, and JavaScript is enabled before the interface is attached, so the page
        // can call "WebViewTicketing" as soon as it loads.
        webView!!.settings.cacheMode = WebSettings.LOAD_NO_CACHE
        webView!!.settings.javaScriptEnabled = true
        webView!!.addJavascriptInterface(
                TicketJavaScriptInterface(
                        viewLifecycleOwner,
                        requireActivity(),
                        viewNavigator,
                        shopContext,
                        reconKey,
                        addData,
                        authHelpers,
                        eosRequestHelper,
                        WebViewWrapper(webView!!, 1)
                ), "WebViewTicketing")
        // A non-empty page title becomes both the screen title and the activity title. A null or
        // empty title leaves the previous title in place.
        webView!!.webChromeClient = object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView, title: String?) {
                super.onReceivedTitle(view, title)
                if (!TextUtils.isEmpty(title)) {
                    this@TicketWebFragment.setTitle(title)
                    requireActivity().title = title
                }
            }
        }
        webView!!.webViewClient = object : SecureWebViewClient(requireContext()) {
            override fun doUpdateVisitedHistory(view: WebView, url: String?, isReload: Boolean) {
                // History changes refresh the navigator's back state, but this is skipped once the
                // fragment is no longer added.
                if (isAdded) {
                    (viewNavigator as ScreenNavigation).refreshBackState()
                }
                super.doUpdateVisitedHistory(view, url, isReload)
            }

            override fun onReceivedError(view: WebView, errorCode: Int, description: String?, failingUrl: String?) {
                // When the device is offline, a fixed offline message replaces the WebView's
                // description. The chosen text is inserted into a generated error page.
                val message = if (!AppUtils.isDeviceOnline(requireContext())) {
                    requireContext().getString(R.string.haf_error_device_offline)
                } else {
                    description
                }
                view.loadDataWithBaseURL(
                        null,
                        "<html><head><title>" + requireContext().resources.getString(R.string.haf_error_caption) + "</title></head><body>" +
                                "<h4>" + requireContext().resources.getString(R.string.haf_error_caption) + "</h4>" +
                                "<p>" + message + "</p>" +
                                "</body></html>", "text/html", "UTF-8", null
                )
            }

            // Hosts are compared ignoring case, so hosts that differ only in letter case count as
            // the same site. A URI without a host, such as a relative or data URI, has
            // requestedHost null and is loaded inside the WebView.
            override fun shouldOverrideUrlLoading(view: WebView, url: String?): Boolean {
                val requestedUri = Uri.parse(url)
                val baseUri = Uri.parse(this@TicketWebFragment.url)
                val requestedHost = requestedUri.host
                val baseHost = baseUri.host
                if (requestedHost != null && !requestedHost.equals(baseHost, ignoreCase = true)) {
                    // If no app can open the link, a dialog reports that no browser is installed
                    // and openedExternally stays unchanged. In both cases true is returned, so the
                    // WebView never loads the foreign URL itself.
                    if (!externalLinkHelper.openUrl(requireContext(), url)) {
                        val builder = AlertDialog.Builder(requireContext())
                        builder.setTitle(R.string.haf_error_caption)
                        builder.setMessage(R.string.haf_error_no_browser_installed)
                        builder.setPositiveButton(R.string.haf_ok, null)
                        builder.show()
                    } else {
                        openedExternally = true
                    }
                    return true
                }
                return false
            }
        }
        webView!!.setupDarkmode()
        // Relies on the url argument set by newInstance.
        webView!!.loadUrl(url!!)
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // webView is nulled after destroy. onResume uses ?. and so skips the reload when no view
        // exists.
        webView!!.destroy()
        webView = null
    }

    override fun onDetach() {
        super.onDetach()
        // This mirrors onAttach: the intent handler is removed, the link helper is unbound, and
        // every helper is cancelled and unregistered.
        if (requireActivity() is IntentRouterActivity) {
            (requireActivity() as IntentRouterActivity).removeIntentHandler(Intent.ACTION_VIEW)
        }
        externalLinkHelper.unbind(requireContext())
        for (helper in authHelpers.values) {
            helper.cancel()
            helper.unregister()
        }
        // Only "eos_shop" is removed, so "openid" remains in the map. A later onAttach replaces
        // both entries when their conditions hold.
        authHelpers.remove("eos_shop")
        if (eosRequestHelper != null) {
            eosRequestHelper!!.unregister()
        }
    }

    override fun onResume() {
        super.onResume()
        if (openedExternally && !handledResume) {
            // The reload is posted to the UI thread and reloads the original start URL, not the
            // page that was showing.
            AppUtils.runOnUiThread { webView?.loadUrl(url!!) }
        }
        openedExternally = false
        handledResume = false
    }

    /**
     * Passes the result to JsResultTask on the UI thread. The constructor takes the values in a
     * different order: data, resultType, cancelled, errorCode.
     */
    fun sendAuthenticationResult(resultType: String?, errorCode: String?, cancelled: String?, data: String?) {
        AppUtils.runOnUiThread(JsResultTask(this, data, resultType, cancelled, errorCode))
    }

    fun sendDataResult(webServiceUrl: String?, urlParameters: String?, requestData: String?, callback: String?) {
        // The data request result is delivered by ResultDataRunnable on the UI thread.
        AppUtils.runOnUiThread(ResultDataRunnable(this, webServiceUrl, urlParameters, requestData, callback))
    }

    companion object {
        private const val EXTRA_URL = "de.talnolor.ticketing.web.TicketWebScreen.EXTRA_URL"
        private const val EXTRA_SHP_CTX = "de.talnolor.ticketing.web.TicketWebScreen.EXTRA_SHP_CTX"
        private const val EXTRA_RECON_KEY = "de.talnolor.ticketing.web.TicketWebScreen.EXTRA_RECON_KEY"
        private const val EXTRA_ADD_DATA = "de.talnolor.ticketing.web.TicketWebScreen.EXTRA_ADD_DATA"
        private const val EXTRA_LEAVE_DIALOG = "de.talnolor.ticketing.web.TicketWebScreen.EXTRA_LEAVE_DIALOG"

        @JvmStatic
        fun newInstance(url: String?, shopContext: String?, reconKey: String?, addData: String?, leaveDialog: Boolean): TicketWebFragment {
            val bundle = Bundle()
            bundle.putString(EXTRA_URL, url)
            bundle.putString(EXTRA_SHP_CTX, shopContext)
            bundle.putString(EXTRA_RECON_KEY, reconKey)
            bundle.putString(EXTRA_ADD_DATA, addData)
            bundle.putBoolean(EXTRA_LEAVE_DIALOG, leaveDialog)
            val fragment = TicketWebFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
