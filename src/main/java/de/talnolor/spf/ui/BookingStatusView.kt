/*
 * A vertical layout that inflates the booking state layout into itself and exposes its two text
 * views for callers to fill.
 */
package de.talnolor.spf.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import de.talnolor.spf.R

class BookingStatusView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    val stateTextView: TextView
    val additionalTextView: TextView

    init {
        orientation = VERTICAL
        // Passing this as root attaches the inflated children, so the findViewById calls below
        // must come after it.
        inflate(context, R.layout.haf_view_booking_state, this)
        stateTextView = findViewById(R.id.booking_state_text)
        additionalTextView = findViewById(R.id.booking_state_additional)
    }

}
