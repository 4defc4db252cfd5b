/*
 * Reacts to a location pick in the tier booking screen by opening the service area screen for any
 * non-null location. In every case it then clears the search-active flag.
 */
package talnolor

import de.talnolor.app.screennavigation.ScreenNavigation
import de.talnolor.data.Location

class LocationSelectionCallback(private val fragment: TierBookingDetailsFragment) :
    OnLocationSelectedListener {
    /**
     * Position is ignored, and a null location only ends the search.
     */
    override fun onLocationSelected(location: Location?, position: Int) {
        with(fragment) {
            if (location != null) {
                (screenNavigation() as ScreenNavigation).push(
                    TierServiceAreaFragment(),
                    7
                )
            }
            viewModel.locationSearchActive.value = false
        }
    }
}
