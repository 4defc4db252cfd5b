package talnolor

import android.content.Context
import android.view.View
import android.view.ViewGroup
import de.talnolor.events.EventView

/**
 * The events of one map location as list entries.
 */
class EventListAdapter(private val context: Context) : ItemAdapter() {

    var events: List<EventDetailsData> = emptyList()

    override fun getCount(): Int = events.size

    override fun getView(index: Int, parent: ViewGroup): View =
        EventView(context).apply { event = events[index] }

    /**
     * Rebuilds the list's views from [events].
     */
    fun update() = notifyDataSetChanged()
}
