/*
 * Sets the screen's active tab from an id, throwing IllegalArgumentException for unknown ids, then
 * updates the tablet map host.
 */
package talnolor

import de.talnolor.location.LocationScreen

class ActiveTabSelector(val screen: LocationScreen) : (String) -> Unit {
    override fun invoke(id: String) {
        val viewModel = screen.viewModel
        val tab = LocationTab.byId[id] ?: throw IllegalArgumentException(id)
        viewModel.activeTab.value = tab
        getTabletMapHost(screen).update()
    }
}
