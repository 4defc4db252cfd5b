package talnolor

import android.content.Context
import de.talnolor.data.Location

class WebsiteLinkProvider(private val context: Context) : ProviderFactory2 {
    // cache the most recently created WebFlyoutView
    private var cachedLink: WebFlyoutView? = null

    override fun getLinkText(location: Location): String? = null

    /**
     * create the link e.g. a WebFlyoutView from this location
     * or null if it is not possible to create one
     */
    override fun createView(location: Location): ViewDelegate? {
        // A null or empty websiteURL produces no view.
        val url = location.websiteURL?.takeIf { it.isNotEmpty() } ?: return null

        var newLink: WebFlyoutView? = null
        val cached = cachedLink
        // Only the most recent view is reused, and only while its contentUrl equals this URL. Any
        // other URL replaces the cache.
        if (cached != null && cached.contentUrl == url) {
            newLink = cached
        }
        if (newLink == null) {
            newLink = WebFlyoutView(context, url)
            cachedLink = newLink
        }
        return newLink
    }

}
