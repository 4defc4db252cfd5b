/*
 * A function object that finds the icon ImageView inside a SettingsButton, returning null when it
 * is absent.
 */
package talnolor

import android.widget.ImageView
import de.talnolor.ui.view.SettingsButton

private class SettingsButtonIconLookup(
        private val button: SettingsButton
) : () -> ImageView? {
    override fun invoke(): ImageView? {
        return button.findViewById(de.talnolor.android.R.id.settings_button_icon)
    }
}
