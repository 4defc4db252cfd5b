/*
 * Routes check changes by kind: kind 0 sets the counterpart button of a
 * StationTableOverviewOptions to the opposite state, and any other kind copies the new state into
 * a SettableLiveData.
 */
package talnolor

import android.widget.CompoundButton

import de.talnolor.location.stationtable.StationTableOverviewOptions

class CompoundCheckListener(val target: Any, val kind: Int) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        when (this.kind) {
            0 -> (this.target as StationTableOverviewOptions).counterpartButton.setChecked(!isChecked)
            else -> {
                val liveData = this.target as SettableLiveData<Boolean?>
                // Writes only when the stored value is null or differs, so an unchanged state is
                // not set again.
                if (liveData.getValue() == null || liveData.getValue() != java.lang.Boolean.valueOf(isChecked)) {
                    liveData.setValue(isChecked)
                }
            }
        }
    }
}
