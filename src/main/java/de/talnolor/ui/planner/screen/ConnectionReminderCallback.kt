/*
 * Handles the choice made in the save-connection dialog. The connection is always passed to
 * holder.saveConnection. It is stored on a background thread only if the user asked for that and
 * it has not expired. A connection-reminder alarm is scheduled only under the same two conditions.
 * The alarm's last flag reports whether a push subscription with a non-empty id exists for the
 * current user.
 */
package de.talnolor.ui.planner.screen

import de.talnolor.notification.registration.PushRegistrationHandler
import de.talnolor.utils.ConcurrencyUtils
import de.talnolor.utils.TrackingUtils
import talnolor.AlarmType
import talnolor.Connection
import talnolor.RemindersStorage
import talnolor.SaveConnectionDialog
import talnolor.SubscriptionRepository

class ConnectionReminderCallback(private val holder: ConnectionDetailsScreen.SaveClickListener,
                                 private val connection: Connection) : SaveConnectionDialog.Callback {
    override fun onResult(saveConnection: Boolean, saveReminder: Boolean) {
        // Expiry is read once, before holder.saveConnection runs, and the same value gates both
        // the storing and the reminder branches.
        val isConnectionExpired = holder.screen.isConnectionExpired(connection)
        holder.saveConnection(connection)
        if (saveConnection && !isConnectionExpired) {
            // Storing runs off the main thread, so it may finish after this method returns.
            ConcurrencyUtils.runOnBackgroundThread { holder.screen.storeConnection(connection) }
        }
        if (saveReminder && !isConnectionExpired) {
            val type = AlarmType.Kind.CONNECTION_REMINDER
            TrackingUtils.trackReminderEvent(1, type)
            // The alarm carries the connection and the screen's request parameters, and its kind
            // is set to CONNECTION_REMINDER. The final argument is true only when a subscription
            // is found for the push user id and that subscription's id is not empty.
            RemindersStorage.getInstance(holder.screen.context).scheduleAlert(AlarmType(connection, holder.screen.requestParams, null).apply { kind = type }, true, false,
                holder.screen.requireContext().let { context ->
                    SubscriptionRepository.getSubscription(PushRegistrationHandler.getInstance().getUserId(context))
                }.let {
                    it != null && it.id.isNotEmpty()
                })
        }
    }
}
