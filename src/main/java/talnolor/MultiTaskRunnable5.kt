package talnolor

import android.text.TextUtils
import android.webkit.WebView
import de.talnolor.notification.registration.PushRegistrationHandler
import de.talnolor.utils.ErrorMessageFormatter

/**
 * Background task; [kind] selects what runs with its arguments.
 * Kind 3: deletes the one subscription with the id [argument] at the push server and from the
 * local store, with the session of [target] (a [PushAboSyncer]), and reports to [callback]:
 * onStart, then onSuccess when done or onError with the text for the user when it failed.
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
                val id = argument as String
                (callback as PushCallback).onStart()
                try {
                    val factory = ConfigUtils.createFactory(syncer.context)
                    val userId = PushRegistrationHandler.getInstance().getUserId(syncer.context)
                    if (!factory.helper.parseDelete(HciCommunicator(syncer.context).execute(syncer.repository, factory.buildSubscrDeleteRequest(userId, id)))) {
                        throw AboException(-2, "Result error")
                    }
                    PushAboStore.getInstance().dao.deleteAbo(id)
                    callback.onSuccess()
                } catch (e: AboException) {
                    callback.onError(e.errorMessage)
                } catch (e: Exception) {
                    callback.onError(ErrorMessageFormatter.formatErrorForOutput(syncer.context, e))
                }
            }
            4 -> {
                val page = "<html><body><p>" + TextUtils.htmlEncode(callback as String? ?: "") + "</p></body></html>"
                (argument as WebView).loadDataWithBaseURL(null, page, "text/html", "utf-8", null)
            }
        }
    }
}
