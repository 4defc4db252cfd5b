/*
 * Shows and enables the button when the received value is true, and hides it with GONE and
 * disables it when false. Every mode takes the same path, and a non-Boolean value throws
 * ClassCastException.
 */
package talnolor

import android.view.View
import android.widget.Button

class ButtonVisibilityObserver(val intervalSetupButton: Button, val mode: Int) : ValueChangedListener<Any> {
    override fun onChanged(value: Any) {
        when (mode) {
            0 -> {
                val isVisible = value as Boolean
                intervalSetupButton.visibility = if (isVisible) View.VISIBLE else View.GONE
                intervalSetupButton.isEnabled = isVisible
            }
            else -> {
                val isVisible = value as Boolean
                intervalSetupButton.visibility = if (isVisible) View.VISIBLE else View.GONE
                intervalSetupButton.isEnabled = isVisible
            }
        }
    }
}
