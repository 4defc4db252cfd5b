/*
 * Adapts a connection's sections to two-line platform list rows. The row count is the connection's
 * section count, and each position binds the section with the same index. The adapter keeps no
 * copy of the sections, so every bind reads the connection as it is at that moment.
 */
package haf

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.utils.StringUtils
import talnolor.Connection

/**
 * The sections of one connection as the kids app's details list shows them: a row per section
 * with its name and its departure and arrival (time and stop).
 */
class ConnectionAdapter(
    private val context: Context,
    private val connection: Connection
) : RecyclerView.Adapter<ConnectionAdapter.SectionHolder>() {

    /**
     * The ids are those of simple_list_item_2, the layout that onCreateViewHolder inflates; a
     * different row layout would need different ids.
     */
    class SectionHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(android.R.id.text1)
        val stops: TextView = view.findViewById(android.R.id.text2)
    }

    override fun getItemCount(): Int = connection.getSectionCount()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SectionHolder =
        SectionHolder(LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false))

    override fun onBindViewHolder(holder: SectionHolder, position: Int) {
        val section = connection.getSection(position)
        val departure = section.getDepartureStop()
        val arrival = section.getArrivalStop()
        holder.title.text = StringUtils.getConSectionHeaderText(context, section)
        // The second line reads as departure time and stop, a dash, then arrival time and stop,
        // all taken from the section's departure and arrival stops.
        holder.stops.text = StringUtils.getStopTime(context, departure.getDepartureTime(), true) + " " +
            departure.getLocation().name + " - " +
            StringUtils.getStopTime(context, arrival.getArrivalTime(), true) + " " + arrival.getLocation().name
    }
}
