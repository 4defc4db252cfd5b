/*
 * Looks up the eco text view inside the given travel info view on every call; returns null if
 * absent.
 */
package talnolor

import android.widget.TextView
import de.talnolor.common.R
import de.talnolor.ui.view.ConnectionTravelInfoView

class ConnectionEcoTextLookup(val view: ConnectionTravelInfoView) : () -> TextView? {
    override fun invoke(): TextView? {
        return view.findViewById(R.id.text_connection_eco)
    }
}
