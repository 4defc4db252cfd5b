package talnolor

import android.content.Context
import android.content.SharedPreferences

/**
 * The push registration state kept on the device: the push service's device token, the user id
 * the timetable server gave this device and the token that user was last registered with.
 */
object PushPreferences {
    private const val PREFS_NAME = "haf_push_registration"
    private const val KEY_DEVICE_TOKEN = "device_token"
    private const val KEY_USER_ID = "user_id"
    private const val KEY_REGISTERED_TOKEN = "registered_token"

    private fun prefs(context: Context): SharedPreferences =
        context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    @JvmStatic
    fun getDeviceToken(context: Context): String? = prefs(context).getString(KEY_DEVICE_TOKEN, null)

    @JvmStatic
    fun getUserId(context: Context): String? = prefs(context).getString(KEY_USER_ID, null)

    @JvmStatic
    fun storeUserId(context: Context, userId: String?) {
        prefs(context).edit().putString(KEY_USER_ID, userId).apply()
    }

    /** Whether the user was registered on the server with exactly this device token. */
    @JvmStatic
    fun isRegisteredWith(context: Context, token: String?): Boolean {
        val prefs = prefs(context)
        return prefs.contains(KEY_REGISTERED_TOKEN) && prefs.getString(KEY_REGISTERED_TOKEN, null) == token.orEmpty()
    }

    /** Records a successful registration with [token], or forgets it when [registered] is false. */
    @JvmStatic
    fun storeRegistration(context: Context, token: String?, registered: Boolean) {
        val editor = prefs(context).edit()
        if (registered) editor.putString(KEY_REGISTERED_TOKEN, token.orEmpty()) else editor.remove(KEY_REGISTERED_TOKEN)
        editor.apply()
    }

    @JvmStatic
    fun clearUserId(context: Context) {
        prefs(context).edit().remove(KEY_USER_ID).remove(KEY_REGISTERED_TOKEN).apply()
    }
}
