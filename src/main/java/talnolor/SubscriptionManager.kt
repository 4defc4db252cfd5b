package talnolor

import android.content.Context
import de.talnolor.notification.registration.PushRegistrationHandler

/**
 * The line push subscriptions of a line page ([LineWebViewScreen]): subscribes and unsubscribes
 * lines at the push server, which keeps them (the local subscription store holds no line
 * subscriptions), and tells [listener] the outcome. Every call sends requests, so it must run on a
 * background thread.
 */
class SubscriptionManager(context: Context, private val listener: Listener) {

    /** Told the outcome of the manager's calls; may be called on any thread. */
    interface Listener {
        /** The line (push) [id] is subscribed now. */
        fun onPushActivated(id: String)

        /** The line (push) [id] is no longer subscribed. */
        fun onPushInactive(id: String)

        /** A message for the user, e.g. why a request failed. */
        fun showSnackbar(text: String)

        /** The page is to be shown again with the user's subscriptions, showing line [showLine] if given. */
        fun reloadWithSubscriptions(userState: SubscriptionState, showLine: String?)
    }

    private val context: Context = context.applicationContext

    /** The user's line subscriptions at the push server. */
    fun getSubscriptions(): SubscriptionState {
        val ids = PushSubscriptions.fetchSubscriptionIds(context, ApplicationContextRef(context))
        val userId = PushRegistrationHandler.getInstance().getUserId(context)
        return SubscriptionState(PushSubscriptions.fetchSubscriptions(context, userId, ids).pushAbos.filterIsInstance<LinePushAbo>())
    }

    /** Shows the page again with the user's subscriptions, showing line [showLine] if given. */
    fun loadSubscriptions(showLine: String?) {
        try {
            listener.reloadWithSubscriptions(getSubscriptions(), showLine)
        } catch (e: Exception) {
            listener.showSnackbar(e.message ?: context.getString(de.talnolor.spf.R.string.haf_error_unknown))
        }
    }

    /**
     * Subscribes the line [lineId] on every weekday; [pushId] is the id of the subscription at the
     * push server when the line was subscribed before (then it is updated), else null.
     */
    fun subscribe(lineId: String, pushId: String?) {
        val abo = LinePushAbo(pushId ?: "")
        abo.lineId = lineId
        abo.selectedWeekdays = ScheduleRule.ALL_WEEKDAYS.copyOf()
        try {
            PushSubscriptions.subscribe(context, ApplicationContextRef(context), abo)
            listener.onPushActivated(lineId)
        } catch (e: AboException) {
            listener.showSnackbar(e.errorMessage)
        }
    }

    /** Ends the subscription of the line (or subscription) [id]. */
    fun unsubscribe(id: String) {
        try {
            val abos = getSubscriptions().subscriptions.filter { it.id == id || it.lineId == id }
            val userId = PushRegistrationHandler.getInstance().getUserId(context)
            val factory = ConfigUtils.createFactory(context)
            for (abo in abos) {
                HciCommunicator(context).execute(ApplicationContextRef(context), factory.buildSubscrDeleteRequest(userId, abo.id))
            }
            listener.onPushInactive(id)
        } catch (e: Exception) {
            listener.showSnackbar(e.message ?: context.getString(de.talnolor.spf.R.string.haf_error_unknown))
        }
    }
}
