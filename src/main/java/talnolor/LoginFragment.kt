/*
 * Builds the login form in code, without a layout file: two text fields, each inside a
 * TextInputLayout that carries its hint, and a login button, stacked vertically. The input fields
 * are lateinit and are set only in onCreateView, so they cannot be read before the view exists.
 */
package talnolor

import android.app.ProgressDialog
import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import de.talnolor.spf.R

/**
 * The login screen: user name, password and a login button. The button checks the input and
 * signs in on a background thread (DispatchingClickListener2, kind 15); the outcome is shown as a
 * message.
 */
class LoginFragment : TalnolorScreen() {
    /**
     * Reading this before onCreateView throws UninitializedPropertyAccessException.
     */
    lateinit var usernameInput: TextInputEditText
    lateinit var passwordInput: TextInputEditText
    var usernameLayout: TextInputLayout? = null
    var passwordLayout: TextInputLayout? = null
    var progressDialog: ProgressDialog? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        setTitle(R.string.haf_nav_title_login)
        val context = requireContext()
        // The hint is set on the layout rather than on the edit text, so the layout can float it
        // above the field.
        usernameLayout = TextInputLayout(context).apply { hint = getString(R.string.haf_login_username) }
        usernameInput = TextInputEditText(context).apply {
            inputType = InputType.TYPE_CLASS_TEXT
        }
        usernameLayout!!.addView(usernameInput)
        passwordLayout = TextInputLayout(context).apply { hint = getString(R.string.haf_login_password) }
        passwordInput = TextInputEditText(context).apply {
            // The password variation needs the text class beside it to mask the typed characters.
            inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        }
        passwordLayout!!.addView(passwordInput)
        val loginButton = Button(context).apply {
            setText(R.string.haf_nav_title_login)
            // this@LoginFragment is needed because inside apply, this is the Button.
            setOnClickListener(DispatchingClickListener2(this@LoginFragment, 15))
        }
        // The fields appear in the order they are added: username, then password, then the button.
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(usernameLayout)
            addView(passwordLayout)
            addView(loginButton)
        }
    }
}
