/*
 * Finds a child view of a ConnectionTravelInfoView when invoked: kind 0 returns the duration
 * TextView, and any other kind returns the non-illustrated travel-info TextViewWithIcons.
 */
package talnolor

import android.widget.TextView
import de.talnolor.common.R
import de.talnolor.ui.view.ConnectionTravelInfoView
import de.talnolor.ui.view.TextViewWithIcons

internal class ConnectionTravelInfoViewLookup(
    val view: ConnectionTravelInfoView,
    val kind: Int,
) : () -> Any {
    override fun invoke() = when (kind) {
        0 -> view.findViewById<TextView>(R.id.text_connection_duration)
        else -> view.findViewById<TextViewWithIcons>(R.id.text_connection_travel_infos_non_illustrated)
    }
}
