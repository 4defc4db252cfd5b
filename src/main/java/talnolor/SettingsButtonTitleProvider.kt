/*
 * Returns the settings button's title view, looked up anew on each call, or null if the button has
 * none.
 */
package talnolor

import android.widget.TextView
import de.talnolor.android.R
import de.talnolor.ui.view.SettingsButton

internal class SettingsButtonTitleProvider(val button: SettingsButton) : () -> TextView? {
    override fun invoke(): TextView? {
        return button.findViewById(R.id.settings_button_title)
    }
}
