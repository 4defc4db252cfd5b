/*
 * Every write opens its own editor and applies it, so the change is visible in memory at once
 * while the disk write runs in the background; writing null removes the key, so get then returns
 * null and contains false.
 */
package talnolor

import android.content.SharedPreferences
import android.util.Base64

/**
 * A [KeyValueStore] kept in [SharedPreferences] ([prefs], also named [preferences]); values are
 * strings, byte arrays are kept Base64 encoded.
 */
open class UserSettings(@JvmField val prefs: SharedPreferences) : KeyValueStore {

    @JvmField
    val preferences: SharedPreferences = prefs

    override fun get(key: String): String? = getString(key)

    override fun getString(key: String): String? = prefs.getString(key, null)

    override fun put(key: String, value: String?) {
        if (value == null) {
            prefs.edit().remove(key).apply()
        } else {
            prefs.edit().putString(key, value).apply()
        }
    }

    open fun getBytes(key: String): ByteArray? = getString(key)?.let { Base64.decode(it, Base64.NO_WRAP) }

    override fun contains(key: String): Boolean = prefs.contains(key)

    override fun remove(key: String) {
        prefs.edit().remove(key).apply()
    }

    /**
     * The keys are copied, so the returned set doesn't change with later writes.
     */
    override fun keys(): Set<String> = HashSet(prefs.all.keys)

    override fun clear() {
        prefs.edit().clear().apply()
    }
}
