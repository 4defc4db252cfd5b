/*
 * Finds a text view inside the travel info view on each call: index 0 returns the distance text,
 * and any other index returns the work time text.
 */
package talnolor

import android.widget.TextView
import de.talnolor.common.R
import de.talnolor.ui.view.ConnectionTravelInfoView

class ConnectionTravelInfoTextLookup(
    val view: ConnectionTravelInfoView,
    val index: Int,
) : () -> TextView {
    override fun invoke(): TextView = when(index) {
        0 -> view.findViewById(R.id.text_connection_distance)
        else -> view.findViewById(R.id.text_connection_time_work)
    }
}
