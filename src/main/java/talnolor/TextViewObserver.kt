/*
 * Mirrors a nullable string into a text view, showing the view only while the value is non-null;
 * kind picks the update path.
 */
package talnolor

import android.widget.TextView
import de.talnolor.utils.ViewUtils

class TextViewObserver(
    private val view: TextView?,
    private val kind: Int
) : ValueChangedListener<String?> {
    override fun onChanged(value: String?) {
        val tv = view
        when (kind) {
            0 -> {
                // in this mode the view may be absent
                if (tv != null) {
                    ViewUtils.setTextAndVisible(tv, value, value != null)
                }
            }
            else -> {
                // Any kind but 0 needs a view whenever the value is non-null; a null value only
                // hides it, keeping the old text.
                ViewUtils.setVisible(tv, value != null)
                value?.let {
                    tv!!.text = it
                }
            }
        }
    }
}
