package talnolor

import android.view.View
import de.talnolor.app.screennavigation.ScreenNavigation
import de.talnolor.data.Location

/**
 * Taps on the location history without the location menu: the location's screen (departures,
 * information) opens for now.
 */
class SimpleLocationHistoryClickListener(private val viewHost: TalnolorViewHost) : ListItemAdapter.OnItemClickListener<Location> {

    override fun onItemClick(view: View, item: HistoryEntry<Location>) {
        val location = item.data ?: return
        val screen = MiscUtils2.createLocationScreen(null, location, null)
        (viewHost as ScreenNavigation).push(screen, ScreenNavigation.FLAG_PUSH)
    }
}
