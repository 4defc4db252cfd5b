/*
 * Handles taps on rows of the custom list for an EventMapScreen by opening event details for the
 * tapped row view.
 */
package talnolor

import android.view.View
import android.view.ViewGroup
import de.talnolor.ui.view.CustomListView

class ListItemClickListener(private val owner: EventMapScreen) : CustomListView.OnItemClickListener {
    override fun onItemClick(parent: ViewGroup?, view: View?, itemPos: Int) {
        val activity = owner.requireActivity()
        // A null row view makes the call return without showing details.
        EventDetailsFragment.showEventDetails(activity, owner.requireNavigation(), view ?: return)
    }
}
