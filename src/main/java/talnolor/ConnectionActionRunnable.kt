package talnolor

import de.talnolor.notification.registration.PushRegistrationHandler
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen
import de.talnolor.utils.AppUtils
import de.talnolor.utils.ConcurrencyUtils
import de.talnolor.utils.ErrorMessageFormatter
import de.talnolor.utils.TrackingUtils
import de.talnolor.utils.UiUtils

/**
 * An entry of the push menu of [screen] for [connection]. Kind 0 ends the connection's push
 * subscription: at the push server, then in the local store; the screen then shows the new push
 * state. A failure is shown as a toast.
 */
class ConnectionActionRunnable(val screen: ConnectionDetailsScreen, val connection: Connection, val kind: Int) : Runnable {

    override fun run() {
        val abo = screen.getPushAbo() as? MonitorSubscription ?: return
        val context = screen.requireContext().applicationContext
        TrackingUtils.trackPushEvent(4, abo)
        ConcurrencyUtils.runOnBackgroundThread(Runnable {
            try {
                if (abo.id.isNotEmpty()) {
                    val userId = PushRegistrationHandler.getInstance().getUserId(context)
                    val factory = ConfigUtils.createFactory(context)
                    HciCommunicator(context).execute(ApplicationContextRef(context), factory.buildSubscrDeleteRequest(userId, abo.id))
                }
                PushAboStore.getInstance().dao.deleteAbo(abo.id)
                AppUtils.runOnUiThread(Runnable { if (screen.isAdded) screen.updatePushState() })
            } catch (e: Exception) {
                AppUtils.runOnUiThread(Runnable { UiUtils.showToast(context, ErrorMessageFormatter.formatErrorForOutput(context, e)) })
            }
        })
    }
}
