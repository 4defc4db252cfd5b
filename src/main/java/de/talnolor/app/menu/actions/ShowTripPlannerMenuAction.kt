package de.talnolor.app.menu.actions

import de.talnolor.app.menu.navigationactions.ConnectionSearch
import de.talnolor.spf.R
import talnolor.MenuAction

/**
 * Menu action that switches from my train back to the trip planner.
 */
class ShowTripPlannerMenuAction(private val provider: ShowTicketsMenuAction.ActivityProvider) : MenuAction(R.id.tripplanner_menu_item) {
    init {
        setTitleResId(ConnectionSearch.title)
        setIconResId(ConnectionSearch.icon)
    }

    override fun execute() {
        ConnectionSearch.execute(provider.getActivity())
    }
}
