package talnolor

import androidx.lifecycle.Observer
import de.talnolor.spf.R
import de.talnolor.utils.UiUtils

internal class ChangeListener(
    private val target: BookingDetailsFragment,
    private val kind: Int
) : Observer<Any?> {
    override fun onChanged(obj: Any?) {
        // kind 0 forwards the received text, any other kind reports a failed operation
        when (kind) {
            // Kind 0 requires a String. Any other value throws ClassCastException.
            0 -> target.addCallAction((obj as String))
            else -> UiUtils.showToast(
                target.context,
                target.resources.getString(R.string.haf_xbook_error_operation),
                1
            )
        }
    }
}
