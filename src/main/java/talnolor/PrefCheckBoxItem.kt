/*
 * A checkbox list item of item type 3 that holds a title, a listener forwarding checked changes to
 * onChange, and a getter for the current state.
 */
package talnolor

import android.content.Context
import android.widget.CompoundButton

class PrefCheckBoxItem(
        val title: String,
        onChange: (Boolean) -> Unit,
        val stateGetter: () -> Boolean,
) : ConnectionItemState(3) {
    val changeListener =
            CompoundButton.OnCheckedChangeListener { _, checked -> onChange(checked) }

    companion object {
        @JvmStatic
        fun create(context: Context, title: String, prefKey: String): PrefCheckBoxItem {
            // The change handler and the state getter are both tied to the same preference key.
            val toggleFn = DebugPreferenceToggle(prefKey, context)
            return PrefCheckBoxItem(title, toggleFn, TextSupplier(prefKey))
        }
    }
}
