/*
 * Looks up the traffic settings seek bar inside the given control when invoked, returning null if
 * it is absent.
 */
package talnolor

import android.widget.SeekBar
import de.talnolor.android.map.R
import de.talnolor.ui.view.TrafficSettingsControl

class FindTrafficSeekBar(private val control: TrafficSettingsControl) :
    () -> SeekBar? {
    override fun invoke(): SeekBar? = control.findViewById(R.id.seek_mobilitymap_traffic_settings)
}
