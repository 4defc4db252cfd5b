package talnolor

import android.widget.TextView
import de.talnolor.utils.Text
import de.talnolor.utils.ViewUtils

class TextViewBinder<T, V : TextView>(
    private val textView: V, private val kind: Int
) : ValueChangedListener<T?> {

    /**
     * Shows the observed value depending on [kind]: 0 and 1 take a nullable string and
     * hide the view when it is null, 2 takes a [Text], any other kind a [CharSequence].
     */
    override fun onChanged(value: T?) {
        // The casts are unchecked against kind: a value of another type throws ClassCastException.
        when (this.kind) {
            0 -> {
                val textView = this.textView
                val value = value as String?;
                val it = value
                ViewUtils.setVisible(textView, it != null)
                if (it != null) {
                    textView.text = it
                }
            }

            // Behaves exactly like kind 0.
            1 -> {
                val textView = this.textView
                val stringValue = value as String?
                val text = stringValue
                ViewUtils.setVisible(textView, text != null)
                if (text != null) {
                    val it = text
                    textView.text = it
                }
            }

            2 -> {
                val textValue = value as Text?;
                val text = textValue
                // A null Text leaves the current text and visibility unchanged.
                if (text != null) {
                    val textView = this.textView
                    // The Text is resolved against the view's own context.
                    textView.text = text.get(textView.context)
                }
            }

            else -> this.textView.text = value as CharSequence?
        }
    }
}
