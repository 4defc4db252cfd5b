package haf

import android.content.Context
import de.talnolor.app.menu.actions.ShowEmergencyMenuAction

/**
 * Gives the emergency menu action the host activity.
 */
class EmergencyMenuContextProvider(val host: ConnectionListScreen, val mode: Int) : ShowEmergencyMenuAction.ContextProvider {
    override fun getContext(): Context = host
}
