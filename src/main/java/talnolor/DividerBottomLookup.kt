/*
 * A function object that returns the button's divider_bottom view on each call, or null when
 * findViewById finds none.
 */
package talnolor

import android.view.View
import de.talnolor.spf.R
import de.talnolor.ui.view.SettingsButton

internal class DividerBottomLookup(private val button: SettingsButton) : () -> View? {
    override fun invoke(): View? {
        return button.findViewById<View>( R.id.divider_bottom)
    }
}
