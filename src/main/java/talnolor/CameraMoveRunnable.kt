package talnolor

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import de.talnolor.data.Location
import de.talnolor.home.view.HomeModuleOneFieldSearchView
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.utils.CurrentPositionResolver
import de.talnolor.utils.UiUtils

/**
 * Runs one of several small deferred actions; [kind] selects the action, [target] and [argument]
 * are its inputs (a mismatched pair throws ClassCastException).
 */
class CameraMoveRunnable(val target: Any?, val argument: Any?, val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            // The prefetch of the initial locations shows a loading dialog while it runs; the
            // task dismisses it when done.
            5 -> {
                val task = target as LocationPrefetchTask
                val activity = argument as DialogActivityRef
                task.dialog = AlertDialog.Builder(activity)
                    .setMessage(de.talnolor.spf.R.string.haf_loading)
                    .setCancelable(false)
                    .show()
            }
            // The connection request found by the home screen's one-field search opens the
            // planner with it.
            8 -> {
                val task = target as HomeModuleOneFieldSearchView.SearchTask
                val builder = ScreenFactory.Builder()
                builder.pendingRequest = argument as RequestParams
                builder.show(task.searchView.screenNavigator)
            }
            // A destination picked on the map goes to the map's location receiver.
            9 -> (target as MapViewModel.LocationCallback).handleLocation(argument as Location)
            // A positioning error of the nearby list is shown as a message.
            15 -> {
                val fragment = target as Fragment
                UiUtils.showToast(fragment.context, argument as CharSequence?)
            }
            // A position found by the resolver goes to its callback.
            16 -> (target as CurrentPositionResolver).onPositionFound(argument as Location)
            else -> throw IllegalArgumentException("Unknown kind $kind")
        }
    }
}
