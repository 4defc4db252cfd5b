package talnolor

import de.talnolor.app.screennavigation.ScreenNavigation
import talnolor.TalnolorViewHost.ViewCommand

/**
 * Shows the line map [screen] of [map], chosen in the network map list [fragment]: beside the list
 * when there is a details area, else over the list in the main area, so that back returns to it.
 */
class NetworkMapCallback(val fragment: NetworkMapFragment, val map: NetworkMap?, val screen: TalnolorScreen) :
    (ResultActions) -> Unit {
    override fun invoke(actions: ResultActions) {
        if (actions.runIfDetails { ViewCommand.Show(screen) }) {
            actions.runIfMain { ViewCommand.Show(fragment) }
        } else {
            actions.runIfMain { ViewCommand.Show(fragment) }
            (fragment.viewNavigation as ScreenNavigation).showScreen(screen)
        }
    }
}
