/*
 * A checkbox listener whose target type depends on kind. Kind 0 stores the checked state as the
 * logging_enabled preference. Any other kind updates StationTableOverviewOptions.
 */
package talnolor

import android.content.SharedPreferences
import android.widget.CompoundButton
import de.talnolor.location.stationtable.StationTableOverviewOptions

class PreferenceCheckChangeListener(val target: Any, val kind: Int) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        when(kind) {
            0 -> {
                val preferences = target as SharedPreferences
                val editor = preferences.edit()
                editor.putBoolean("logging_enabled", isChecked)
                editor.apply()
            }
            else -> {
                val options = target as StationTableOverviewOptions
                options.checked = isChecked
                // Keeps the paired button in the opposite state, so the two behave like a radio
                // pair.
                options.oppositeButton.setChecked(!isChecked)
                val listener = options.listener
                // When a listener is set, the new state is also pushed to the screen's countdown
                // mode source.
                if(listener != null) {
                    (listener as StationTableOptionsListener).screen.viewModel.countdownModeSource.setValue(isChecked)
                }
            }
        }
    }
}
