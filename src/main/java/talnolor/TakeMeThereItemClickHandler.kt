/*
 * Click callback for an item: sets the current position as the start, then hands the item's
 * location, with 200, to onLocationSelected.
 */
package talnolor

import de.talnolor.data.takemethere.TakeMeThereItem

class TakeMeThereItemClickHandler(
    private val screen: MapPlannerScreen,
) : (TakeMeThereItem) -> Unit {
    override fun invoke(item: TakeMeThereItem) {
        val requestActions = screen.requestActions
        requestActions.useCurrentPositionAsStart()
        requestActions.onLocationSelected(item.location, 200)
    }
}
