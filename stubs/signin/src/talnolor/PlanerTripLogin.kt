/*
 * Stand-in for the sign-in service of the planner account (no sign-in server can be had here).
 * Plain: any non-empty user name with a non-empty password signs in (status 0); anything else is
 * refused (status 1). logoutUser signs out. Nothing leaves the device.
 */
package talnolor

import android.content.Context

object PlanerTripLogin {
    @JvmStatic
    var initialized = false
        private set

    @JvmStatic
    var loggedInUser: String? = null
        private set

    @JvmStatic
    @Throws(LoginException::class)
    fun init(context: Context) {
        initialized = true
    }

    /**
     * @return 0 when signed in, 1 when refused
     */
    @JvmStatic
    @Throws(LoginException::class)
    fun loginUser(username: String, password: String): Int {
        if (!initialized) throw LoginException("not initialised")
        return if (username.isNotEmpty() && password.isNotEmpty()) {
            loggedInUser = username
            0
        } else {
            1
        }
    }

    @JvmStatic
    fun logoutUser() {
        loggedInUser = null
    }
}
