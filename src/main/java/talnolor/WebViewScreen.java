/*
 * Shows a page in a WebView set up from the fragment arguments: URL, title, allowed domain
 * prefixes, the external browser flag, dark mode, a tracking key, POST data, an optional
 * JavaScript bridge and a refresh button. The screen is retained, so its view is built once and
 * reused, and the page loads only on the first resume. hasInternalBackStates and goBackIfPossible
 * expose the web history for back navigation. shouldOverrideUrl decides which links stay in the
 * view and which open outside.
 */
package talnolor;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import de.talnolor.app.menu.actions.RefreshMenuAction;
import de.talnolor.tracking.Webbug;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.UserAgentUtils;
import de.talnolor.utils.extension.WebViewExtensionsKt;

import java.io.Serializable;

/**
 * Screen showing a web page in a {@link WebView}.
 */
public class WebViewScreen extends TalnolorScreen implements ActivityResultHandler {

    public View rootView;
    /**
     * Cleared by the first onResume, so later resumes keep the loaded page.
     */
    public boolean needsLoad = true;
    public WebView webView;
    public String[] domainUrls;
    public String url;
    public boolean callExternalBrowser;
    public ProgressBar progressBar;
    public boolean keepHistory;
    public String trackingKey = null;
    public boolean pending = false;
    public boolean darkModeEnabled;
    public JsBridgeBase jsInterface;
    public String postData;
    /**
     * While true, back navigation is blocked and reloadPage loads the stored URL again instead of
     * reloading the shown page.
     */
    public boolean showingError;

    @Override
    public boolean hasInternalBackStates() {
        // Can't go back while showing error
        return webView.canGoBack() && !showingError;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Called on every attach.
        addBackInterceptor(new CallbackDispatcher2(this, 4));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = requireArguments();

        // Absent arguments give null or false. requireArguments throws IllegalStateException when
        // there are no arguments.
        url = arguments.getString("de.talnolor.framework.WebViewScreen.URL");
        callExternalBrowser = arguments.getBoolean("de.talnolor.framework.WebViewScreen.CALL_EXTERNAL_BROWSER");
        darkModeEnabled = arguments.getBoolean("de.talnolor.framework.WebViewScreen.EXTRA_ENABLE_DARK_MODE");
        trackingKey = arguments.getString("de.talnolor.framework.WebViewScreen.EXTRA_TRACKING_KEY");
        domainUrls = arguments.getStringArray("de.talnolor.framework.WebViewScreen.DOMAIN_URLS");

        postData = arguments.getString("de.talnolor.framework.WebViewScreen.POST_DATA");

        // Add possible JavaScript interface
        Serializable tmpInterface = arguments.getSerializable("de.talnolor.framework.WebViewScreen.EXTRA_JS_INTERFACE");
        if (tmpInterface instanceof JsBridgeBase) {
            jsInterface = (JsBridgeBase) tmpInterface;
        }


        String title = arguments.getString("de.talnolor.framework.WebViewScreen.TITLE");
        setTitle(title);
        defaultMenuActions = true;
        boolean showRefreshButton = arguments.getBoolean("de.talnolor.framework.WebViewScreen.SHOW_REFRESH_BUTTON");
        if (showRefreshButton) {
            addMenuAction(new RefreshMenuAction(NONE, new SwitchRunnable(this, 2)));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once; later calls return the same view, detached first from its old
        // parent, because a view can have only one parent.
        if (rootView == null) {
            rootView = inflater.inflate(de.talnolor.android.R.layout.haf_screen_webview, container, false);
            webView = rootView.findViewById(de.talnolor.spf.R.id.webview);
            progressBar = rootView.findViewById(de.talnolor.spf.R.id.progress_webview);

            if (AppUtils.isDebug()) {
                // setup Web view debugging
                WebView.setWebContentsDebuggingEnabled(true);
            }

            WebSettings webSettings = webView.getSettings();
            // Requires TalnolorAppConfig.instance2 to be set.
            if (TalnolorAppConfig.instance2.getBoolean("WEBVIEW_SET_USER_AGENT", false)) {
                webSettings.setUserAgentString(UserAgentUtils.getUserAgent(getContext()));
            }
            // Pages rely on JavaScript and DOM storage, and the bridge below is only reachable
            // with JavaScript on.
            webSettings.setJavaScriptEnabled(true);
            webSettings.setDomStorageEnabled(true);

            if (darkModeEnabled) {
                WebViewExtensionsKt.setupDarkmode(webView);
            }

            if (TalnolorAppConfig.instance2.getBoolean("WEBVIEW_CLEAR_CACHE_NEW_SCREEN", false)) {
                webView.clearCache(true);
            }

            webView.setWebChromeClient(new CustomWebChromeClient(this, this, new ChromeClientCallback(this)));
            webView.setWebViewClient(new ScreenWebViewClient(this, requireContext()));

            // Add possible JavaScript interface
            JsBridgeBase jsInterfaceCopy = jsInterface;
            if (jsInterfaceCopy != null) {
                // Pages reach the bridge under the global name WebViewInterface.
                webView.addJavascriptInterface(jsInterfaceCopy, "WebViewInterface");
            }
        } else if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (trackingKey != null) {
            // Tracking runs on every resume, even when no load follows.
            Webbug.trackScreen(requireActivity(), trackingKey);
        }

        if (!needsLoad) {
            return;
        }
        needsLoad = false;
        // Uses the stored POST data and history flag, so a loadUrl made before the view existed
        // takes effect here.
        loadUrl(postData, keepHistory);
    }

    public void postToUi(String command) {
        // Blocks the caller until the UI thread has run the task.
        AppUtils.runOnUiThreadAndWait(new MultiTaskRunnable2(this, command, 5));
    }

    public boolean goBackIfPossible() {
        // Same condition as hasInternalBackStates.
        if (webView.canGoBack() && !showingError) {
            webView.goBack();
            return true;
        }
        return false;
    }

    public void reloadPage() {
        if (showingError) {
            // After an error, the stored URL and POST data load again, because reloading would
            // only repeat the error page.
            showingError = false;
            loadUrl(postData, keepHistory);
        } else {
            webView.reload();
        }
    }

    /**
     * Stores the post data and the history flag and loads the page on the UI thread once the view exists.
     */
    public void loadUrl(final String postData, final boolean keepHistory) {
        this.postData = postData;
        this.keepHistory = keepHistory;
        // Before the view exists, the values are only stored and the first onResume loads them.
        if (rootView == null) {
            return;
        }

        // Blocks the caller until the UI thread has run the load.
        AppUtils.runOnUiThreadAndWait(new ResumeTask(this, postData, keepHistory, 0));
    }

    public boolean isInternalUrl(String url) {
        return false;
    }

    /**
     * True means the URL was handled here and the web view should not load it. False lets the view
     * load it.
     */
    public boolean shouldOverrideUrl(String url) {
        // Internal URL handling should be implemented in a subclass
        if (isInternalUrl(url)) {
            return true;
        }

        // If the URL does not start with one of the domain URLs,
        // open the corresponding link in the external web browser
        if (domainUrls != null && domainUrls.length > 0) {
            boolean openExternal = true;
            for (String domainUrl : domainUrls) {
                if (url.startsWith(domainUrl)) {
                    openExternal = false;
                    break;
                }
            }
            if (openExternal) {
                return AppUtils.viewUrl(requireContext(), url);
            }
        }

        // without the external browser option the web view handles the URL itself
        if (!callExternalBrowser) {
            return false;
        }

        // Stay in the web view if the URL has the same base as the initial URL,
        // compared up to the query or up to the last path segment.
        int firstUrlArgs = this.url.indexOf('?');
        int secondUrlArgs = url.indexOf('?');
        if (firstUrlArgs > 0 && secondUrlArgs > 0 &&
                this.url.substring(0, firstUrlArgs).equals(url.substring(0, secondUrlArgs))) {
            return false;
        }
        int firstUrlSlash = this.url.lastIndexOf('/');
        int secondUrlSlash = url.lastIndexOf('/');
        if (firstUrlSlash > 0 && secondUrlSlash > 0 &&
                this.url.substring(0, firstUrlSlash).equals(url.substring(0, secondUrlSlash))) {
            return false;
        }

        return AppUtils.viewUrl(requireContext(), url);
    }
}
