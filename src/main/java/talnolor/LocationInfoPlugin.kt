package talnolor

import android.content.Context
import de.talnolor.data.Location

/**
 * Shows the web page of a location (its website URL) in the map's location flyout; locations
 * without one get nothing from this plugin.
 */
class LocationInfoPlugin(private val context: Context) : FlyoutPlugin {
    // The view of the last page, reused while the same page is asked for again
    private var lastView: WebFlyoutView? = null
    private var lastUrl: String? = null

    override fun getViewDelegate(location: Location): ViewDelegate? {
        val url = location.websiteURL?.takeIf { it.isNotEmpty() } ?: return null
        val view = lastView?.takeIf { lastUrl == url } ?: WebFlyoutView(context, url)
        lastView = view
        lastUrl = url
        return view
    }
}
