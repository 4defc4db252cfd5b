/*
 * Tells the traffic settings control its mode changed on every toggle of the button, whether
 * checked or unchecked.
 */
package talnolor

import android.widget.CompoundButton
import de.talnolor.ui.view.TrafficSettingsControl

class TrafficSettingsListener(@JvmField val control: TrafficSettingsControl) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        control.notifyModeChanged()
    }
}
