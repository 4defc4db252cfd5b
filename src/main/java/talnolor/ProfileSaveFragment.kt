/*
 * Builds a one-field form in code: a single-line text box filled with the profile's current name,
 * and a button that writes the edited name back into that same profile, hands it to the saver and
 * goes back. The parameters must be set before the view is created, because the text box reads
 * them once there; if they are still unset when the button is tapped, the tap does nothing.
 */
package talnolor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import de.talnolor.app.screennavigation.ScreenNavigation

/**
 * Asks for the name of a new connection profile ([saveParams]) and saves it; the screen closes
 * after saving.
 */
class ProfileSaveFragment : HostFragment() {

    var saveParams: ProfileSaveParams? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        // 16 dp in pixels, used on every side; at density 2.0 this is 32 px.
        val padding = (16 * resources.displayMetrics.density).toInt()
        val nameInput = EditText(context).apply {
            setSingleLine()
            setText(saveParams?.profile?.name)
        }
        val saveButton = Button(context).apply {
            setText(de.talnolor.R.string.haf_ok)
            setOnClickListener {
                // Without parameters the screen stays open and nothing is saved.
                val params = saveParams ?: return@setOnClickListener
                // The input is trimmed, so "  Home " is saved as "Home"; an empty box saves an
                // empty name.
                params.profile.name = nameInput.text.toString().trim()
                params.saver.save(params.profile)
                (screenNavigation as ScreenNavigation).navigateBack()
            }
        }
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, padding)
            addView(nameInput, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            addView(saveButton, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }
    }
}
