package talnolor

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager

/** The app's default shared preferences (those of the settings screens). */
object DefaultPreferences {
    @JvmStatic
    @Suppress("DEPRECATION")
    fun get(context: Context): SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
}
