package talnolor

import android.view.View
import androidx.lifecycle.Observer

/**
 * Keeps a view of [fragment] in line with an observed value; [kind] 21 is the call button of a
 * booking, shown only while the booking has a phone number, which a click then calls.
 */
class ViewObserver(val fragment: BookingDetailsFragment, val kind: Int) : Observer<String?> {
    override fun onChanged(value: String?) {
        when (kind) {
            else -> {
                val button = fragment.callButton ?: return
                button.visibility = if (value.isNullOrEmpty()) View.GONE else View.VISIBLE
                button.setOnClickListener(if (value.isNullOrEmpty()) null else View.OnClickListener {
                    MultiTaskRunnable2(fragment, value, 11).run()
                })
            }
        }
    }
}
