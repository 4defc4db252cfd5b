package talnolor

import android.view.View
import de.talnolor.data.Location

/**
 * Taps on a history list of locations (or stations) of a request screen: the location goes to
 * [host] as if it had been searched (request code 10000: a station is taken, another location
 * leads to the stations near it).
 */
class LocationHistoryClickListener(private val host: RequestScreenHost) : ListItemAdapter.OnItemClickListener<Location> {

    override fun onItemClick(view: View, item: HistoryEntry<Location>) {
        val location = item.data ?: return
        host.onLocationSelected(location, 10000)
    }
}
