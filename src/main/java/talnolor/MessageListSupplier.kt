package talnolor

import android.widget.TextView
import de.talnolor.common.R
import de.talnolor.ui.view.ConnectionTravelInfoView

/**
 * Looks up the descent text of the travel infos once the layout is inflated; null when the layout
 * lacks it.
 */
class MessageListSupplier(val view: ConnectionTravelInfoView) : () -> TextView? {
    override fun invoke(): TextView? = view.findViewById(R.id.text_connection_negative_altitude)
}
