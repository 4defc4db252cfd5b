/*
 * Adapts one change callback to several targets. The integer kind chooses how the target and the
 * incoming value are cast and what is done with them.
 */
package talnolor

import android.widget.CompoundButton
import android.widget.EditText
import de.talnolor.ui.view.ProductLineView
import de.talnolor.utils.livedata.Event

class ObserverAdapter(private val target: Any, private val kind: Int) : ValueChangedListener<Any?> {
    override fun onChanged(value: Any?) {
        // A mismatch between kind and the real target or value types raises a ClassCastException.
        when (kind) {
            0 -> {
                val screen = target as RequestScreen
                val builder = RequestLauncher.Builder()
                builder.request = value as RequestParams?
                builder.launch(screen.requireHost())
            }
            // The value is ignored and the view's click listener is invoked with a null view.
            1 -> (target as ProductLineView).clickListener.onClick(null)
            2 -> {
                val editText = target as EditText
                val text = value as String?
                if (editText.editableText.toString() != text) {
                    editText.setText(text)
                }
            }
            3 -> {
                val button = target as CompoundButton
                val checked = value as Boolean?
                if (checked != null && button.isChecked != checked) {
                    button.isChecked = checked
                }
            }
            else -> (target as ValueChangedListener<Any?>).onChanged((value as Event<*>).peekContent())
        }
    }
}
