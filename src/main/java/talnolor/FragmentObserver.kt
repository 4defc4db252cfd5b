package talnolor

import androidx.lifecycle.Observer

/**
 * Keeps the map preview of a booking's [fragment] in line with the booking's route; [kind] 26
 * shows the start and end of the route as markers (a missing one is left out).
 */
class FragmentObserver(val fragment: BookingDetailsFragment, val kind: Int) :
    Observer<Pair<GeoLocation?, GeoLocation?>?> {
    override fun onChanged(value: Pair<GeoLocation?, GeoLocation?>?) {
        when (kind) {
            else -> with(fragment) {
                mapViewModel.clear()
                value?.first?.let { mapViewModel.addLocation(it.toLocation()) }
                value?.second?.let { mapViewModel.addLocation(it.toLocation()) }
            }
        }
    }
}
