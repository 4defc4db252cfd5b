package talnolor

import android.content.Context
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import de.talnolor.data.IntervalPushAbo

/**
 * What the push screens do with one subscription: hand out its request, open its connections and
 * show a loading dialog while something is loaded for it. [connection] is the subscribed
 * connection when it is already known, else null.
 */
class PushAboActions(val abo: MonitorSubscription, val connection: Connection?) {

    /**
     * Receives the request of a subscription.
     */
    interface ResultCallback {
        fun onResult(params: RequestParams)
    }

    /**
     * Gives [callback] a copy of the subscription's request; subscriptions without one (journeys,
     * lines, regions) give nothing.
     */
    fun prepareRequest(context: Context, callback: ResultCallback?) {
        val params = (abo as? PushAbo)?.reqParams ?: return
        callback?.onResult(RequestParams(params))
    }

    /**
     * Opens the connections of the subscription on [navigation].
     */
    fun openDetails(context: Context, navigation: TalnolorViewHost?) {
        groupSubscribedParams(context, navigation, null)
    }

    /**
     * Opens the connection list for [params], or for the subscription's own request when null. An
     * interval subscription goes along, so the list shows it as subscribed.
     */
    fun groupSubscribedParams(context: Context, navigation: TalnolorViewHost?, params: RequestParams?) {
        val requestParams = params ?: (abo as? PushAbo)?.reqParams?.let { RequestParams(it) } ?: return
        val screen = ConnectionOverviewFragment.newInstance(requestParams, abo = abo as? IntervalPushAbo)
        navigation?.insertView(screen, 7)
    }

    /**
     * Shows [message] in a dialog that the user may cancel, which calls [cancelListener].
     */
    fun showDialog(context: Context, message: String, cancelListener: DialogInterface.OnCancelListener?): AlertDialog {
        return AlertDialog.Builder(context)
            .setMessage(message)
            .setCancelable(true)
            .setOnCancelListener(cancelListener)
            .show()
    }
}
