/*
 * Pushes subscriptions to the server on a background thread and reports progress to a
 * PushCallback. start() fills abos and callback, then launches a thread that runs run(). run()
 * calls pushAbo() for each entry in order, and pushAbo() subscribes with the server before saving
 * locally.
 */
package talnolor

import android.content.Context
import android.text.TextUtils

import de.talnolor.data.ConnectionPushAbo
import de.talnolor.spf.R
import de.talnolor.utils.ErrorMessageFormatter

open class AboPushTask(
    var context: Context?,
    val profile: CancelToken,
) : Runnable {

    lateinit var abos: Array<MonitorSubscription>

    var callback: PushCallback? = null

    @Throws(AboException::class)
    fun pushAbo(abo: MonitorSubscription) {
        if (!TextUtils.isEmpty(abo.id) && abo is ConnectionPushAbo) {
            abo.isNavigationAbo = false
        }
        try {
            // Saving happens only after subscribe returns, so a subscription that fails to
            // subscribe is never stored.
            PushSubscriptions.subscribe(context!!, profile, abo)
            PushAboStore.instance.dao.saveAbo(abo)
        } catch (e: AboException) {
            // On error code -8, a ConnectionPushAbo is also removed from the local store; the
            // exception is rethrown either way.
            if (e.errorCode == -8) {
                if (abo is ConnectionPushAbo) {
                    PushAboStore.instance.dao.deleteAbo(abo.id)
                }
            }
            throw e
        }
    }

    open fun start(abo: MonitorSubscription, pushCallback: PushCallback?) {
        abos = arrayOf(abo)
        callback = pushCallback
        Thread(this).start()
    }

    override fun run() {
        // Cancellation is checked only here, before onStart. From this point on, abos must be set
        // and callback must be non-null.
        if (profile.isCancelled()) {
            return
        }
        callback!!.onStart()

        try {
            // The first failure ends the loop, and entries pushed before it stay subscribed and
            // saved.
            for (i in abos.indices) {
                pushAbo(abos[i])
            }
        } catch (e: AboException) {
            callback!!.onError(e.errorMessage)
            return
        } catch (e: ServerConnectionException) {
            callback!!.onError(ErrorMessageFormatter.formatErrorForOutput(context!!, e))
            return
        } catch (e: Exception) {
            callback!!.onError(context!!.getString(R.string.haf_error_push_unknown))
            return
        }
        callback!!.onSuccess()
    }
}
