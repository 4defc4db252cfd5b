package de.talnolor.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import de.talnolor.android.R

/**
 * The head of a journey's details: its line and the direction it runs in. [destinationView] is
 * the part naming the destination, hidden while the journey has none.
 */
class JourneyDirectionView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    val destinationView: View?
        get() = findViewById(R.id.text_journey_direction_destination)
}
