/*
 * Reverse-geocodes a map point on the IO dispatcher. The config flag picks between
 * ReverseLookupCoroutine and ReverseGeocodeCoroutine. On the main thread the result either opens
 * the target-picker flyout or becomes the selected location in the view model.
 */
package de.talnolor.map.screen

import de.talnolor.android.map.R
import de.talnolor.app.MainConfig
import de.talnolor.data.GeoPoint
import de.talnolor.data.Location
import talnolor.ReverseLookupGeoPointItem
import talnolor.ReverseGeocodeGeoPointItem
import talnolor.ReverseGeocodeCoroutine
import talnolor.ReverseLookupCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext

// Looks up the location at the given point and shows it on the main thread while the scope is still active.
internal suspend fun MapScreen.fetchPointLocation(scope: CoroutineScope, point: GeoPoint, selectTargetPicker: Boolean) {
    // When the config has no such key, the ReverseLookupCoroutine path is used.
    val location = if (MainConfig.instance.getBoolean("LOCATION_REVERSE_LOOKUP_USE_HCI", true)) {
        withContext(Dispatchers.IO) { ReverseLookupCoroutine(ReverseLookupGeoPointItem(point, requireContext(), 0, null)) }
    } else {
        // This path invokes the created object with the IO coroutine scope as its argument.
        withContext(Dispatchers.IO) { ReverseGeocodeCoroutine(ReverseGeocodeGeoPointItem(point, requireContext(), 0, null))(this) }
    }
    // The caller's scope is checked here, so a result is dropped if that scope was cancelled while
    // the lookup ran.
    if (scope.isActive) {
        withContext(Dispatchers.Main) {
            showFetchedLocation(selectTargetPicker, location)
        }
    }
}

private fun MapScreen.showFetchedLocation(selectTargetPicker: Boolean, location: Location) {
    if (selectTargetPicker) {
        // The picker may have been turned off, or the screen detached, while the lookup ran.
        if (isAdded && viewModel.targetPickerEnabled.value == true) {
            val drawable = resources.getResourceEntryName(R.drawable.haf_ic_target_picker_normal)
            // substring(4) drops the first four characters of the entry name, so
            // haf_ic_target_picker_normal becomes ic_target_picker_normal.
            location.setIconName(drawable.substring(4))
            location.type = Location.TYP_ADRESSE
            showLocationFlyout(location, null, false)
        }
    } else {
        // Clears the current location manager value, then selects the location without forced zoom
        // and clears the pending long-click flag.
        locationManager.set(null)
        viewModel.select(location, true, forceZoom = false)
        longClickPending = false
    }
}
