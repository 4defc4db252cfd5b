/*
 * Binds an EditTextNode to a recycled EditText, showing the node's hint and text and forwarding
 * each later edit to the node's onTextChanged callback.
 */
package talnolor

import android.text.Editable
import android.view.View
import android.widget.EditText
import de.talnolor.utils.DummyTextWatcher

class EditTextViewHolder(itemView: View) : ConnectionItemHolder(itemView) {
    var boundNode: EditTextNode? = null
    val textWatcher = TextChangeWatcher();

    override fun bind(node: RuntimeInfoNode) {
        if (node is EditTextNode) {
            boundNode = node;

            (view as EditText).also {
                // The watcher is detached before setText so that filling in the node's text is not
                // reported back as an edit, then reattached.
                it.removeTextChangedListener(textWatcher)
                it.hint = node.hint

                it.setText(node.textProvider())
                it.addTextChangedListener(textWatcher)
            }
        }
    }

    inner class TextChangeWatcher : DummyTextWatcher() {
        override fun afterTextChanged(editable: Editable?) {
            // A null editable is passed on as an empty string.
            boundNode?.onTextChanged?.invoke(editable ?: "")
        }
    }
}
