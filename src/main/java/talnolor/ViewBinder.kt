package talnolor

import android.view.View

// Kind 0 binds the enabled state, any other kind requests focus when the value is true
class ViewBinder(val view: View, val kind: Int) : ValueChangedListener<Any?> {
    override fun onChanged(value: Any?) {
        when (kind) {
            0 -> {
                // Null leaves the enabled state as is.
                val enabled = value as Boolean?
                if (enabled != null) {
                    view.isEnabled = enabled
                }
            }
            else -> {
                // Null or false is ignored; true posts the switch to the view's queue.
                if (value as Boolean? == true) {
                    view.post(SwitchRunnable(view, 25))
                }
            }
        }
    }
}
