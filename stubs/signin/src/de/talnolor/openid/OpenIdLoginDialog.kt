/*
 * Stand-in for the sign-in service's login view, which BookingScreen shows while there is no
 * token: user name, password and a login button, which signs in with PlanerTripLogin and reports
 * the outcome as the service does (AUTH_RESULT broadcast, "SUCCEEDED" or "FAILED").
 */
package de.talnolor.openid

import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import de.talnolor.spf.R
import talnolor.PlanerTripLogin

class OpenIdLoginDialog : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val username = EditText(context).apply { inputType = InputType.TYPE_CLASS_TEXT }
        val password = EditText(context).apply {
            inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        }
        val login = Button(context).apply {
            setText(R.string.haf_nav_title_login)
            setOnClickListener {
                if (!PlanerTripLogin.initialized) PlanerTripLogin.init(context)
                val status = PlanerTripLogin.loginUser(username.text.toString(), password.text.toString())
                LocalBroadcastManager.getInstance(context).sendBroadcast(
                    Intent("de.talnolor.openid.action.AUTH_RESULT")
                        .putExtra("de.talnolor.openid.extra.AUTH_RESULT", if (status == 0) "SUCCEEDED" else "FAILED")
                )
            }
        }
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(username)
            addView(password)
            addView(login)
        }
    }
}
