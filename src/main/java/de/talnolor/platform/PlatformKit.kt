package de.talnolor.platform

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.net.Uri
import android.provider.Settings
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import de.talnolor.common.R
import de.talnolor.positioning.LocationService
import de.talnolor.utils.AppUtils
import java.util.Locale

/**
 * The toolkit for platform dependent functionality.
 */
@Suppress("UNUSED")
abstract class PlatformKit {

    /**
     * The platform this kit is implemented for.
     */
    abstract val platform: Platform

    /**
     * Creates a location service for the current platform.
     * @param context the context used to create the service.
     * @return the location service or null if no service could be created.
     */
    abstract fun getLocationService(context: Context): LocationService?

    /**
     * @return the string resource id with a message that may be displayed to the user if location
     * services are disabled.
     */
    @get:StringRes
    abstract val locationServiceErrorMessageId: Int

    /**
     * Returns the version of installed backend services.
     *
     * @param context Context to get the services version from
     * @return Version of the installed backend services or "missing" if not available
     */
    abstract fun getServicesVersion(context: Context): String

    /**
     * Returns the locale specific prefix of the version of backend services.
     *
     * @param context              Context to get the services version string from
     * @param simulateOtherAppLang True to use the locale of the current configuration, false to use English
     * @return String in front of the installed backend services version
     */
    abstract fun getServicesVersionPrefix(context: Context, simulateOtherAppLang: Boolean): String

    /**
     * Resolves the string in a copy of the configuration with only the locale replaced. True keeps
     * the locale of the current configuration, false forces English.
     */
    fun getLocalizedString(context: Context, @StringRes stringId: Int, simulateOtherAppLang: Boolean): String {
        val locale: Locale = if (simulateOtherAppLang) context.resources.configuration.locale else Locale.ENGLISH
        // The copy leaves the context's own configuration unchanged.
        val conf = Configuration(context.resources.configuration)
        conf.setLocale(locale)

        // Only the temporary configuration context sees the chosen locale, so the caller's
        // resources keep their language.
        return context.createConfigurationContext(conf).getString(stringId)
    }

    /**
     * Returns the url prefix of the app store to be used for [openStoreForApp].
     */
    abstract val storeAppUrl: String

    /**
     * Returns the web url prefix of the app store to be used for [openStoreForApp] if the native
     * store app is not available.
     */
    abstract val storeWebUrl: String

    /**
     * Checks if the store app is available on this device.
     *
     * @param context the context used to check if the store is available.
     * @return true if the store app is installed
     */
    fun isStoreAvailable(context: Context): Boolean {
        // Only the bare store prefix is resolved, without an app id, to check for any handler of
        // the store scheme.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(storeAppUrl))
        // MATCH_DEFAULT_ONLY counts only activities that accept the default category, the ones a
        // plain start would reach.
        return context.packageManager
                .resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null
    }

    /**
     * Opens the installed store app on this device to the page of the given [appId].
     *
     * @param context    the context used to open the store.
     * @param appId      the ID of a app to look up in the store.
     * @param fallbackToWeb if true also try to open the web interface of the store if it is not available on the device.
     * @param startFlag flags passed on to [AppUtils.viewUrl]
     * @return true if the store was opened; false if the store is not available on this device.
     */
    open fun openStoreForApp(context: Context, appId: String, fallbackToWeb : Boolean = false, startFlag : Int = 0): Boolean {
        // The native store is always tried first, with the app id appended to the store prefix.
        val openedNativeStore :Boolean = AppUtils.viewUrl(context, storeAppUrl + appId, startFlag)

        // The web store is tried only when the native store failed and a fallback was requested.
        // Otherwise the native result is returned as is.
        if (openedNativeStore || !fallbackToWeb) {
            return openedNativeStore
        }

        return AppUtils.viewUrl(context, storeWebUrl + appId, startFlag)
    }

    /**
     * Opens the store page of this app so that the user can review it.
     *
     * @param activity the current activity.
     */
    abstract fun openStoreReview(activity: Activity)

    /**
     * Shows a dialog informing the user that location services are disabled.
     *
     * The dialog allows the user to navigate to the location settings.
     */
    fun showLocationServiceErrorDialog(context: Context) {
        val builder = AlertDialog.Builder(context)
        builder.setTitle(R.string.haf_gps_off_title)

        builder.setMessage(locationServiceErrorMessageId)
        // Yes leads to the system location settings. Any exception while starting them is
        // swallowed, so the dialog just closes.
        builder.setPositiveButton(R.string.haf_yes) { _, _ ->
            val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
            try {
                context.startActivity(intent)
            } catch (ex: java.lang.Exception) {
                //Known issues: that activity might not be found
            }
        }
        // A null listener makes No only dismiss the dialog.
        builder.setNegativeButton(R.string.haf_no, null)

        // AlertDialog needs a context that can show a window, such as an activity.
        builder.show()
    }
}
