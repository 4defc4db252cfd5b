package talnolor

import android.text.TextUtils
import android.webkit.WebView
import de.talnolor.utils.ErrorMessageFormatter

/**
 * Background task; [kind] selects what runs with its arguments.
 * Kind 3: syncs the one subscription with the id [argument] on [target] (a [PushAboSyncer]) and
 * reports to [callback]: onFinished when done, showMessage with the text for the user when it
 * failed.
 * Kind 4: shows the error text [callback] (a String) as the page of the WebView [argument]; [target]
 * is the [SecureWebViewClient] whose page failed.
 */
class MultiTaskRunnable5(
    private val target: Any,
    private val callback: Any?,
    private val argument: Any?,
    private val kind: Int
) : Runnable {
    override fun run() {
        when (kind) {
            3 -> {
                val syncer = target as PushAboSyncer
                try {
                    syncer.syncSingleAbo(argument as String)
                    (callback as PushCallback).onFinished()
                } catch (e: AboException) {
                    (callback as PushCallback).showMessage(e.errorMessage)
                } catch (e: Exception) {
                    (callback as PushCallback).showMessage(ErrorMessageFormatter.formatErrorForOutput(syncer.context, e))
                }
            }
            4 -> {
                val page = "<html><body><p>" + TextUtils.htmlEncode(callback as String? ?: "") + "</p></body></html>"
                (argument as WebView).loadDataWithBaseURL(null, page, "text/html", "utf-8", null)
            }
        }
    }
}
