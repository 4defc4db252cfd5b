/*
 * A location flyout view model that the user can always dismiss.
 */
package talnolor

import android.content.Context
import de.talnolor.data.Location

class LocationMapFlyout(context: Context, location: Location) :
    LocationFlyoutViewModel(
        context,
        location
    ) {
    override fun isDismissable(): Boolean = true
}
