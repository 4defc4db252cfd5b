package haf

import android.app.Activity
import de.talnolor.app.menu.actions.ShowTicketsMenuAction

/**
 * Gives the my train menu action the host activity.
 */
class MyTrainMenuActivityProvider(val host: ConnectionListScreen, val mode: Int) : ShowTicketsMenuAction.ActivityProvider {
    override fun getActivity(): Activity = host
}
