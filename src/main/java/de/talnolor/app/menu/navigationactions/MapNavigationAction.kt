/*
 * Navigation action that builds one map screen from its stored map configuration and puts it into
 * the bottom view slot, in the details area when that runs and otherwise in the main area.
 */
package de.talnolor.app.menu.navigationactions

import de.talnolor.app.screennavigation.ScreenNavigation
import de.talnolor.map.screen.MapScreen
import talnolor.TalnolorViewHost
import talnolor.HostActivity

open class MapNavigationAction(tag: String, title: Int, icon: Int, private val mapConfiguration: String)
    : StackNavigationAction(tag, title, icon) {

    override fun populate(activity: HostActivity, screenNavigation: ScreenNavigation) {
        val view = MapScreen.createInstance(mapConfiguration)
        screenNavigation.changeView(BOTTOM_ID) {
            // One screen instance serves both branches, so the main branch must hide whenever the
            // details branch reported showing it.
            val shownInDetails = runIfDetails {
                TalnolorViewHost.ViewCommand.Show(view)
            }
            // The main area only gets the map when the details area did not take it
            runIfMain {
                if (!shownInDetails) TalnolorViewHost.ViewCommand.Show(view) else TalnolorViewHost.ViewCommand.Hide
            }
        }
    }

}
