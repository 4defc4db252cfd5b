package talnolor

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * Opens links that leave the app, e.g. in a Custom Tab; bound to a context while a screen uses it.
 */
interface ExternalLinkHelper {
    fun bind(context: Context)

    fun unbind(context: Context)

    /**
     * Returns false when no app could open the url.
     */
    fun openUrl(context: Context, url: String?): Boolean
}

/**
 * Used when no Custom Tabs manager is available: opens the url in the browser.
 */
class DefaultExternalLinkHelper : ExternalLinkHelper {
    override fun bind(context: Context) {}

    override fun unbind(context: Context) {}

    override fun openUrl(context: Context, url: String?): Boolean {
        if (url == null) return false
        return try {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            true
        } catch (e: ActivityNotFoundException) {
            false
        }
    }
}
