package talnolor

import android.webkit.JavascriptInterface
import java.io.Serializable

/**
 * Base of the objects a web view offers to its page's scripts (as "WebViewInterface"). A bridge
 * overrides the calls it answers; the others do nothing. Serializable, so a bridge can be passed
 * in a web screen's arguments.
 */
open class JsBridgeBase : Serializable {
    /** The page asks to give the web view this height (in CSS pixels). */
    @JavascriptInterface
    open fun changeWebviewHeight(height: Int) {
    }

    /** The reconstruction key of the connection the page belongs to, or null. */
    @JavascriptInterface
    open fun getReconstructionKey(): String? = null
}
