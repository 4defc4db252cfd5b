/*
 * Pushes the pending request's location, radius and read-only flag to the map view model only when
 * the request is selected; the selection flag is cleared in either case.
 */
package talnolor

import de.talnolor.map.screen.MapScreen

internal class ModelRefreshAction(
    private val pending: LocationRequest2,
    private val screen: MapScreen
) : () -> Unit {
    override fun invoke() {
        if (pending.isSelected) {
            val vm = screen.viewModel
            vm.updateLocation(pending.location, pending.radius, pending.isReadOnly)
        }
        pending.isSelected = false
    }
}
