package talnolor

import de.talnolor.ui.planner.screen.ConnectionDetailsScreen

/**
 * The commuter alarm entry of the push menu of [screen] (kind 8): opens the set-up of an interval
 * subscription for [connection], keyed by the trip search result [trip] it belongs to.
 */
class CommuterActionRunnable(val screen: ConnectionDetailsScreen, val trip: ConnectionList?, val connection: Connection, val kind: Int) : Runnable {

    override fun run() {
        screen.openIntervalPush(trip, connection)
    }
}
