package haf

import android.app.Activity
import de.talnolor.app.menu.actions.ShowTicketsMenuAction

/**
 * Gives the trip planner menu action the host activity.
 */
class TripPlannerMenuActivityProvider(val host: ConnectionListScreen, val mode: Int) : ShowTicketsMenuAction.ActivityProvider {
    override fun getActivity(): Activity = host
}
