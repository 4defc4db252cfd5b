/*
 * Stand-in for the sign-in service's access token (no sign-in server can be had here): registered
 * by TalnolorApplication through the string haf_class_name_runtime_config_provider_token, it gives
 * the app the token of the user signed in with PlanerTripLogin, which is the user's name (the
 * booking stand-in knows a customer by the token alone), and null while nobody is signed in.
 */
package de.talnolor.openid

import android.content.Context
import talnolor.PlanerTripLogin
import talnolor.RuntimeConfigProvider

class AccessTokenProvider : RuntimeConfigProvider<String?> {
    override fun getKey(): String = "de.talnolor.auth.TOKEN"

    override suspend fun createScreen(context: Context): String? = PlanerTripLogin.loggedInUser
}
