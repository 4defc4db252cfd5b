package talnolor

import android.content.Context
import de.talnolor.utils.Result

/**
 * Configuration fetched from the server at run time. Its overrides replace values of the app
 * configuration by key (see UrlUtils.lookupConfigValue). Holds only the members the code calls.
 */
class OnlineConfig {

    /** Values that override the app configuration, by key. */
    val overrides = Overrides()

    class Overrides {
        private val values = HashMap<String, String>()

        /** The overriding value for key, or null when the key is not overridden. */
        fun getValue(key: String): String? = values[key]
    }

    companion object {
        @JvmStatic
        val instance = OnlineConfig()

        /**
         * Refreshes the online configuration. This build has no online configuration source, so
         * the overrides stay as they are and the refresh succeeds.
         */
        suspend fun update(context: Context): Result<Unit> = Result.Success(Unit)
    }
}
