package talnolor

import androidx.lifecycle.AndroidViewModel
import android.app.Application
import de.talnolor.booking.service.GeoLocation

/**
 * Keeps a trip search's start time as an ISO 8601 string and its start position. Both are null
 * until their setters run, and each call replaces the earlier value.
 */
open class TripSearchViewModel(application: Application) : AndroidViewModel(application) {
    private var iso8601DateTime: String? = null
    private var startPosition: GeoLocation? = null

    fun setIso8601DateTime(dateTime: String) {
        this.iso8601DateTime = dateTime
    }

    /**
     * Wraps the coordinates in a new GeoLocation, taking latitude first and then longitude.
     */
    fun setStartPosition(lat: Double, lng: Double) {
        startPosition = GeoLocation(lat, lng)
    }
}
