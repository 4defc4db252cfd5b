package talnolor

import android.widget.TextView
import de.talnolor.common.R
import de.talnolor.ui.view.ConnectionTravelInfoView

/**
 * Looks up a text of the travel infos once the layout is inflated: kind 0 the changes text, any
 * other kind the price text. Null when the layout lacks the view.
 */
class TextViewSupplier(val view: ConnectionTravelInfoView, val kind: Int) : () -> TextView? {
    override fun invoke(): TextView? = when (kind) {
        0 -> view.findViewById(R.id.text_connection_changes)
        else -> view.findViewById(R.id.text_connection_price)
    }
}
