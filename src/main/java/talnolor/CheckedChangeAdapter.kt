/*
 * Forwards each checked-state change from a CompoundButton to a lambda, discarding which button
 * changed.
 */
package talnolor

import android.widget.CompoundButton

class CheckedChangeAdapter(private val onChangeAction: (Boolean) -> Unit) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        onChangeAction(isChecked)
    }
}
