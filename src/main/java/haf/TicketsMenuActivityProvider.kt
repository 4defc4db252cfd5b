package haf

import android.app.Activity
import de.talnolor.app.menu.actions.ShowTicketsMenuAction
import talnolor.TalnolorScreen

/**
 * Gives the tickets menu action the activity of the screen that shows it.
 */
class TicketsMenuActivityProvider(val screen: TalnolorScreen, val mode: Int) : ShowTicketsMenuAction.ActivityProvider {
    override fun getActivity(): Activity = screen.requireActivity()
}
