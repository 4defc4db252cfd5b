package talnolor

import androidx.lifecycle.ViewModel
import java.net.URLEncoder

/**
 * ViewModel that builds the height profile URL for a [ConnectionSection].
 */
internal class ProfileHeightUrlViewModel(private val section: ConnectionSection) : ViewModel() {

    /**
     * Builds the height profile URL.
     *
     * @return the URL with the section's GIS context, or null if there is none or the URL could not be built
     */
    fun buildProfileHeightUrl() =
        (section as? FootwalkSection)?.getGisContext().takeUnless { it.isNullOrEmpty() }?.let { gisContext ->
            try {
                // Replaces the {{GIS-Context}} placeholder with the URL-encoded context.
                AppSettings.instance().preferences.getString("PROFILE_HEIGHT_URL", "")
                    .replace("{{GIS-Context}}",
                        URLEncoder.encode(gisContext, "UTF-8"))
            } catch (e: Exception) {
                // Any exception while reading or encoding yields null, as do a non-footwalk
                // section and an empty context.
                null
            }
        }
}
