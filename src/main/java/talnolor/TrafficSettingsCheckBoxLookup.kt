/*
 * Looks up the traffic settings check box inside the control on each invoke, returning null if the
 * view is not found.
 */
package talnolor

import android.widget.CheckBox
import de.talnolor.android.map.R
import de.talnolor.ui.view.TrafficSettingsControl

class TrafficSettingsCheckBoxLookup(private val control: TrafficSettingsControl) :
    () -> CheckBox? {

    override fun invoke(): CheckBox? {
        return control.findViewById<CheckBox>(R.id.check_mobilitymap_traffic_settings)
    }
}
