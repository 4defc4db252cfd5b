/*
 * Passes each value change to one of four targets picked by kind: it shows text, signals a
 * location change, sets input text or sets an image drawable.
 */
package talnolor

import android.graphics.drawable.Drawable
import android.widget.ImageView
import de.talnolor.utils.ViewUtils

class BindingObserver5(val target: Any, val kind: Int) : ValueChangedListener<Any?> {
    override fun onChanged(value: Any?) {
        // Kind 1 ignores the value. Any kind other than 0, 1 or 2 casts the target to ImageView.
        when (kind) {
            0 -> ViewUtils.setTextAndVisibility((target as TextScreen).textView, value as CharSequence?)
            1 -> (target as LocationScreen).onLocationChanged()
            2 -> (target as TextInputScreen).setText(value as String?)
            else -> (target as ImageView).setImageDrawable(value as Drawable?)
        }

    }
}
