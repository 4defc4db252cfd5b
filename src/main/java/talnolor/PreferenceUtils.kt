package talnolor

import android.content.SharedPreferences

object PreferenceUtils {
    /**
     * Stores the value in the preferences; a null value removes the key.
     */
    @JvmStatic
    fun putString(prefs: SharedPreferences, key: String, value: String?) {
        prefs.edit().putString(key, value).apply()
    }
}
