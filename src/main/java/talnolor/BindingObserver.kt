package talnolor

import android.view.View
import android.widget.Toast

import de.talnolor.spf.R
import de.talnolor.utils.UiUtils

// kind 0 shows an error toast, any other kind binds the selected state of the view
class BindingObserver(private val view: View, private val kind: Int) : ValueChangedListener<Any?> {

    override fun onChanged(value: Any?) {
        when (kind) {
            0 -> {
                val view = this.view
                UiUtils.showToast(view.context, view.resources.getString(R.string.haf_xbook_error_operation), Toast.LENGTH_LONG)
            }
            else -> {
                // A null value leaves the selection unchanged. A value of another type makes this
                // cast throw ClassCastException.
                val selected = value as Boolean?
                if (selected != null) this.view.isSelected = selected
            }
        }
    }
}
