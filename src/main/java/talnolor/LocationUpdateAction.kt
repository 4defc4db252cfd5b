/*
 * Callback that stores a location in request parameters, then notifies the fragment on the UI
 * thread.
 */
package talnolor

import de.talnolor.data.Location
import de.talnolor.utils.AppUtils

class LocationUpdateAction(val location: Location, val owner: TaxiBookingFragment) :
    (ConnectionRequestParams) -> Unit {
  override fun invoke(params: ConnectionRequestParams) {
    params.location = location
    AppUtils.runOnUiThread { owner.onToLocation(location) }
  }
}
