/*
 * Applies a changed value to a view in the way its type code selects: an accessibility label
 * resolved against the view's context, an enabled state inverted from a disabled flag, the
 * activated state, or otherwise a plain content description.
 */
package talnolor

import android.view.View
import de.talnolor.utils.Text

class ViewValueObserver(val view: View, val type: Int) : ValueChangedListener {
    override fun onChanged(value: Any?) {
        when (type) {
            TYPE_A11Y_LABEL_TXT -> view.contentDescription = (value as Text?)?.get(view.context)
            TYPE_DISABLED -> (value as Boolean?)?.let { view.isEnabled = !it }
            TYPE_ACTIVATED -> (value as Boolean?)?.let(view::setActivated)
            else -> view.contentDescription = value as String?
        }
    }

    companion object {
        private const val TYPE_A11Y_LABEL_TXT = 0
        private const val TYPE_DISABLED = 1
        private const val TYPE_ACTIVATED = 2
    }
}
