/*
 * Returns a view from the given ConnectionTravelInfoView when invoked. Mode 0 yields the
 * illustrated lower message list, or null when the view is not illustrated; any other mode yields
 * the positive altitude text.
 */
package talnolor

import android.widget.TextView
import de.talnolor.common.R
import de.talnolor.ui.view.ConnectionTravelInfoView
import de.talnolor.ui.view.CustomListView

internal class ConnectionViewLookup(
    private val view: ConnectionTravelInfoView,
    private val mode: Int
) : () -> Any?
{
    override fun invoke(): Any? = when (mode) {
        0 -> {
            val view = view
            if (view.illustrated) {
                view.findViewById<CustomListView?>(R.id.rt_connection_lower_message_list_illustrated)
            } else {
                null
            }
        }
        else -> {
            view.findViewById<TextView?>(R.id.text_connection_positive_altitude)
        }
    }
}
