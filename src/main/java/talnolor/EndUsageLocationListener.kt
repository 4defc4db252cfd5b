/*
 * Reacts to a resolved position by ending the booking: a non-null location goes to the fragment's
 * view model as an END_USAGE operation with its latitude and longitude, and null does nothing.
 */
package talnolor

import de.talnolor.data.GeoPoint
import de.talnolor.data.Location

class EndUsageLocationListener(private val fragment: NextbikeBookingDetailsFragment) :
    PositionResolveCallback {
    override fun onPositionResult(location: Location?, resultCode: Int) {
        if (location != null) {
            val endLatLong = GeoPoint(location)
            fragment.viewModel.executeOperation(
                NextbikeOperationDto(
                    "END_USAGE",
                    MSPOperationParameters(endLatLong.latitude, endLatLong.longitude)
                )
            )
        }
    }
}
