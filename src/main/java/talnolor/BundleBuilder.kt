package talnolor

import android.os.Bundle

/**
 * Starts argument bundles with their first entry.
 */
object BundleBuilder {

    /** A new bundle holding the string value under key. */
    @JvmStatic
    fun create(key: String, value: String?): Bundle = Bundle().apply { putString(key, value) }
}
