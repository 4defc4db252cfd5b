package de.talnolor.utils

import android.content.Context
import android.content.Intent
import android.net.Uri

/** Starting other apps and activities. */
object IntentUtils {
    /** Starts the activity; false when no app can handle the intent. */
    @JvmStatic
    fun startActivityIfAvailable(context: Context, intent: Intent): Boolean = context.startActivityIfAvailable(intent)

    /**
     * Starts the app with the package name [appId]. When it is not installed and [openStore] is
     * set, its page in the app store is opened instead.
     * @return whether an activity was started
     */
    @JvmStatic
    fun openAppById(context: Context, appId: String, openStore: Boolean): Boolean {
        val launchIntent = try {
            context.packageManager.getLaunchIntentForPackage(appId)
        } catch (e: Exception) {
            null
        }
        if (launchIntent != null) {
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            return context.startActivityIfAvailable(launchIntent)
        }
        if (!openStore) return false
        return context.startActivityIfAvailable(
            Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$appId")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
    }
}
