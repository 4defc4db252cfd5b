/*
 * Turns a list of journeys into RecyclerView rows, one TextView per journey built from the
 * platform's single-line item layout.
 */
package talnolor

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.data.Journey

/**
 * The alternative journeys of a kids navigation page, one row each: the journey's line and its
 * destination.
 */
class JourneyListAdapter(private val journeys: List<Journey>) : RecyclerView.Adapter<JourneyListAdapter.JourneyHolder>() {

    class JourneyHolder(val text: TextView) : RecyclerView.ViewHolder(text)

    override fun getItemCount(): Int = journeys.size

    /**
     * The inflated root is cast to TextView because that layout's root view is a text view.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): JourneyHolder =
        JourneyHolder(LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_1, parent, false) as TextView)

    override fun onBindViewHolder(holder: JourneyHolder, position: Int) {
        val journey = journeys[position]
        // Null parts are dropped before joining. A journey without a destination shows just its
        // name, and one with neither shows an empty row.
        holder.text.text = listOfNotNull(journey.getName(), journey.getDestination()).joinToString(" - ")
    }
}
