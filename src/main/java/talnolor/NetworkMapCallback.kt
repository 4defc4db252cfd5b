package talnolor

import talnolor.TalnolorViewHost.ViewCommand

/**
 * Shows the line map [screen] of [map], chosen in the network map list [fragment]: beside the list
 * when there is a details area, else in the main area.
 */
class NetworkMapCallback(val fragment: NetworkMapFragment, val map: NetworkMap?, val screen: TalnolorScreen) :
    (ResultActions) -> Unit {
    override fun invoke(actions: ResultActions) {
        if (actions.runIfDetails { ViewCommand.Show(screen) }) {
            actions.runIfMain { ViewCommand.Show(fragment) }
        } else {
            actions.runIfMain { ViewCommand.Show(screen) }
        }
    }
}
