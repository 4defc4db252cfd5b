package talnolor

import com.google.android.gms.common.GoogleApiAvailability

object PlayServicesConstants {
    /** The least Google Play services version the app's Play services libraries need. */
    @JvmField
    val MIN_PLAY_SERVICES_VERSION: Int = GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE
}
