package de.talnolor.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import de.talnolor.android.R
import de.talnolor.data.Journey
import de.talnolor.utils.StringUtils
import de.talnolor.utils.ViewUtils
import talnolor.ItemAdapter

/**
 * The head of a journey's details: its line and the direction it runs in. [destinationView] is
 * the part naming the destination, hidden while the journey has none.
 */
class JourneyDirectionView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    val destinationView: View?
        get() = findViewById(R.id.text_journey_direction_destination)

    /**
     * Shows the line of [journey] and its destination, with [withArrow] preceded by an arrow. A null
     * journey or one without a destination hides the destination.
     */
    fun setJourney(journey: Journey?, withArrow: Boolean) {
        findViewById<ProductSignetView>(R.id.view_journey_direction_signet)?.setProductAndVisibility(journey)
        (destinationView as? TextView)?.text = journey?.let { StringUtils.getJourneyDirection(context, it, withArrow) }
        ViewUtils.setVisible(destinationView, !journey?.destination.isNullOrEmpty())
    }

    /** Shows the arrival and departure times at the stop; null hides them. */
    fun setDepArrTimes(times: CharSequence?) {
        val timesView = findViewById<TextView>(R.id.text_journey_direction_times)
        timesView?.text = times
        ViewUtils.setVisible(timesView, times != null)
    }

    /** Shows the messages of [adapter] below the direction; null or no messages hide the list. */
    fun setMessageAdapter(adapter: ItemAdapter?) {
        val messageList = findViewById<CustomListView>(R.id.list_journey_direction_messages) ?: return
        messageList.setAdapter(adapter)
        ViewUtils.setVisible(messageList, adapter != null && adapter.getCount() > 0)
    }
}
