package de.talnolor.utils

import android.content.Context
import de.talnolor.data.request.CancelableTask
import de.talnolor.positioning.LocationService
import de.talnolor.positioning.LocationServiceFactory

/** Gets the device's last known position without asking for permissions or showing dialogs. */
class SimpleCurrentPositionResolver(context: Context) {
    private val locationService: LocationService = LocationServiceFactory.getLocationService(context.applicationContext)

    /**
     * Hands the last known position to [callback] (null when there is none).
     * @return the lookup, to cancel it
     */
    fun getLastPosition(callback: LocationService.LastLocationCallback): CancelableTask = locationService.getLastLocation(callback)
}
