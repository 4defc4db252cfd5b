// Branches of ActionRunnable that no caller in the tree reaches; their classes exist nowhere. Out of the build (README).
package talnolor
import android.app.Application
import android.app.ProgressDialog
import android.content.Context
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Lifecycle
import com.google.android.material.snackbar.Snackbar
import de.talnolor.android.DeepLinkHandler
import de.talnolor.app.MainConfig
import de.talnolor.app.menu.navigationactions.OnTime
import de.talnolor.data.ConnectionPushAbo
import de.talnolor.data.IntervalPushAbo
import de.talnolor.data.Journey
import de.talnolor.data.JourneyPushAbo
import de.talnolor.data.Location
import de.talnolor.data.RegionPushAbo
import de.talnolor.data.callbacks.LoadDataCallback
import de.talnolor.spf.R
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen
import de.talnolor.ui.planner.screen.ConnectionRequestScreen
import de.talnolor.utils.AppUtils
import de.talnolor.utils.concurrency.runLocking
import de.talnolor.utils.livedata.Event
import java.util.Arrays
import java.util.concurrent.Semaphore

/**
 * Only kind 1 does anything here; any other kind returns with no effect. A payload that is not a
 * QueryCallbackHolder, or an argument that is not a String, makes the cast throw.
 */
private fun kind1(payload: Any?, argument: Any?, kind: Int) {
    when (kind) {
            1 -> {
                val holder = payload as QueryCallbackHolder
                val key = argument as String
                // The key is reported with an empty list.
                holder.resultListener.onResult(key, ArrayList(0))
            }
    }
}

/**
 * For kind 7, the callback's outer handler first gives its abo view the connection, then refreshes
 * the view with that same connection.
 */
private fun kind7(payload: Any?, argument: Any?, kind: Int) {
    when (kind) {
            7 -> {
                val callback = payload as ConnectionAboHandler.AboCallback
                val connection = argument as Connection
                callback.outer.aboView.setConnection(connection)
                callback.outer.aboView.refresh(connection)
            }
    }
}

/**
 * For kind 10, the abo's type picks which action object is posted to the fragment's handler, and
 * with which kind number. The work then runs later on that handler's thread, not inside this call.
 */
private fun kind10(payload: Any?, argument: Any?, kind: Int) {
    when (kind) {
            10 -> {
                val fragment = payload as PushMessageListFragment
                val abo = argument as MonitorSubscription
                // Connection and journey abos post PendingAction, interval abos post
                // DeferredAction and region abos post QueuedAction. Any other subscription type
                // posts nothing.
                if (abo !is ConnectionPushAbo && abo !is JourneyPushAbo) {
                    // Interval abos are tested before region abos, so an abo that is both posts
                    // only DeferredAction.
                    if (abo is IntervalPushAbo) {
                        fragment.handler.post(DeferredAction(fragment, 16))
                    } else if (abo is RegionPushAbo) {
                        fragment.handler.post(QueuedAction(fragment, 14))
                    }
                } else {
                    fragment.handler.post(PendingAction(fragment, 16))
                }
            }
    }
}

/**
 * Kind 15 stores the argument as the request view model's result. The cast to
 * RequestResult<ConnectionList> is unchecked, so a result of another generic type only fails
 * later, where its list is read.
 */
private fun kind15(payload: Any?, argument: Any?, kind: Int) {
    when (kind) {
            15 -> (payload as ConnectionRequestScreen).requestViewModel.result =
                argument as RequestResult<ConnectionList>
    }
}

/**
 * Kind 17 passes the selected location to the location target of the listener's outer selector.
 */
private fun kind17(payload: Any?, argument: Any?, kind: Int) {
    when (kind) {
            17 -> {
                val listener = payload as LocationSelector.LocationSelectionListener
                val location = argument as Location
                listener.outer.locationTarget.setLocation(location)
            }
    }
}
