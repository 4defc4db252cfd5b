/*
 * Reacts to a changed value either by showing it in a hint dialog or by switching the bound view's
 * visibility, with mode choosing which.
 */
package talnolor

import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import de.talnolor.spf.R

class BindingObserver3(private val view: View, private val mode: Int) : ValueChangedListener<Any?> {
    override fun onChanged(s: Any?) {
        when (mode) {
            0 -> {
                val desc = s as CharSequence?
                if (desc != null) {
                    val builder = AlertDialog.Builder(view.context)
                    builder.setTitle(R.string.haf_hint)
                    builder.setMessage(desc)
                    builder.setPositiveButton(
                        R.string.haf_ok,
                        null
                    )
                    val dialog = builder.create()
                    dialog.show()
                    // The message view is looked up only after show(), once the dialog has built
                    // its views, so that links inside the hint text become clickable.
                    val messageView = dialog.findViewById<View>(android.R.id.message)
                    val textView = if (messageView is TextView) messageView else null
                    if (textView != null) {
                        textView.movementMethod = LinkMovementMethod.getInstance()
                    }
                }
            }
            1 -> view.visibility = if (s != null) View.VISIBLE else View.GONE
            // Only a value equal to true shows the view; anything else hides it but keeps its
            // layout space.
            2 -> view.visibility = if (s == true) View.VISIBLE else View.INVISIBLE
            else -> {
                // Any other mode treats the value as text, so a non-CharSequence value fails this
                // cast.
                val title = s as CharSequence?
                view.visibility = if (title.isNullOrEmpty()) View.GONE else View.VISIBLE
            }
        }
    }
}
