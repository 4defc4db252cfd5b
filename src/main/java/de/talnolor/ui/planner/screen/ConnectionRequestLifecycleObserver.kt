package de.talnolor.ui.planner.screen

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import talnolor.TripPlannerConfiguration

/**
 * Applies a planner configuration to a request screen once the screen is started: opens the
 * search for the location asked for next (100 start, 200 destination) and starts the search when
 * asked to. It is applied once and then removed.
 */
class ConnectionRequestLifecycleObserver(
    private val screen: ConnectionRequestScreen,
    private val configuration: TripPlannerConfiguration
) : DefaultLifecycleObserver {

    override fun onStart(owner: LifecycleOwner) {
        owner.lifecycle.removeObserver(this)
        // The screen starts inside the transaction that shows it: the next screen follows after it.
        Handler(Looper.getMainLooper()).post {
            val actions = screen.requestActions
            when (configuration.nextLocation) {
                100 -> actions.showStartLocationSearch(true)
                200 -> actions.showDestinationSearch(true)
            }
            if (configuration.autoStartSearch) {
                actions.startSearch()
            }
        }
    }
}
