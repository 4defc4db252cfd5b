package haf

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.content.ActivityNotFoundException

/**
 * Opens a web address in the device's browser, outside the app.
 */
class BrowserLauncher {

    /**
     * @return false when no browser can open the address
     */
    fun open(activity: Activity, url: String): Boolean {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url)).addCategory(Intent.CATEGORY_BROWSABLE)
        return try {
            activity.startActivity(intent)
            true
        } catch (e: ActivityNotFoundException) {
            false
        }
    }
}
