/*
 * Calls notifyModeChanged on every progress change, whether or not it came from the user; touch
 * start and stop are ignored.
 */
package talnolor

import android.widget.SeekBar

import de.talnolor.ui.view.TrafficSettingsControl

class TrafficSettingsSeekListener(private val control: TrafficSettingsControl): SeekBar.OnSeekBarChangeListener {

    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        control.notifyModeChanged()
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {
        // nothing to do
    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
        // nothing to do
    }

}
