package talnolor

import android.content.Context
import de.talnolor.utils.ConcurrencyUtils

/**
 * Subscribes a push abo on the push server in the background and stores it. The callback learns
 * the start and then exactly one of success, error (with the server's message) or cancel; a
 * request cancelled through [cancelToken] reports cancel instead of its outcome.
 */
class PushSubscriptionRequest(val context: Context?, val cancelToken: CancelToken) {

    fun subscribe(abo: PushAbo, callback: PushCallback) {
        val appContext = requireNotNull(context) { "no context for the push request" }
        ConcurrencyUtils.runOnBackgroundThread(Runnable {
            callback.onStart()
            try {
                PushSubscriptions.subscribe(appContext, cancelToken, abo as MonitorSubscription)
                PushAboStore.instance.dao.saveAbo(abo)
                if (cancelToken.isCancelled()) {
                    callback.onCancel()
                } else {
                    callback.onSuccess()
                }
            } catch (e: AboException) {
                if (cancelToken.isCancelled()) {
                    callback.onCancel()
                } else {
                    callback.onError(e.errorMessage)
                }
            }
        })
    }
}
