/*
 * Supplies the Google flavour of the platform kit. A location service is handed out only when Play
 * services pass the availability check, and the services version is read from the package manager.
 * The two store URL prefixes are appended to by the base class's openStoreForApp when a store page
 * or review is opened.
 */
package de.talnolor.platform

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import com.google.android.gms.common.ConnectionResult
import de.talnolor.common.R
import de.talnolor.positioning.LocationService
import talnolor.GooglePlayServicesHolder
import talnolor.PlayServicesConstants

@Suppress("UNUSED")
class PlatformKitImpl : PlatformKit() {
    override val platform: Platform = Platform.GOOGLE

    override val locationServiceErrorMessageId: Int
        get() = R.string.haf_error_current_position_show_settings

    override val storeAppUrl: String
        get() = "market://details?id="

    override val storeWebUrl: String
        get() = "https://play.google.com/store/apps/details?id="

    override fun getLocationService(context: Context): LocationService? {
        // Any result other than ConnectionResult.SUCCESS counts as unavailable and yields null, so
        // callers must cope with having no location service.
        val isGooglePlayAvailable = GooglePlayServicesHolder.availability.isGooglePlayServicesAvailable(context, PlayServicesConstants.MIN_PLAY_SERVICES_VERSION) == ConnectionResult.SUCCESS
        return if (isGooglePlayAvailable) {
            // The application context is passed on rather than the given context.
            FusedGoogleLocationService.getInstance(context.applicationContext)
        } else null
    }

    override fun getServicesVersion(context: Context): String {
        try {
            val servicesPackageInfo = context.packageManager.getPackageInfo("com.google.android.gms", 0)
            // Combines the name and the code, e.g. name "23.1.0" and code 231 give "23.1.0 (Code:
            // 231)".
            return servicesPackageInfo.versionName + " (Code: ${servicesPackageInfo.versionCode})"
        } catch (e: PackageManager.NameNotFoundException) {
            // Not installed returns the literal "missing", as the base class contract describes.
            return "missing"
        }

    }

    override fun getServicesVersionPrefix(context: Context, simulateOtherAppLang: Boolean): String {
        // Relies on the base getLocalizedString: true uses the configuration locale, false uses
        // English.
        return getLocalizedString(context, R.string.haf_settings_info_play_services, simulateOtherAppLang)
    }

    /**
     * Falls back to the web store page when no app handles the market URL; the start flag stays at
     * its default of 0.
     */
    override fun openStoreReview(activity: Activity) {
        // Open the app in Google Play
        openStoreForApp(activity, activity.packageName, fallbackToWeb = true)
    }

}
