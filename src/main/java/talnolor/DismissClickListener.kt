package talnolor

import android.app.Dialog
import android.view.View

/**
 * A close button: dismisses [dialog]. [kind] is the number its caller passes; this listener has
 * one action.
 */
class DismissClickListener(
    private val dialog: Dialog,
    private val kind: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        dialog.dismiss()
    }
}
