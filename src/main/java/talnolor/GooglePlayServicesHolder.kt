package talnolor

import com.google.android.gms.common.GoogleApiAvailability

/**
 * Holds the Google Play services availability checker.
 */
object GooglePlayServicesHolder {
    @JvmStatic
    val availability: GoogleApiAvailability
        get() = GoogleApiAvailability.getInstance()
}
