/*
 * Handles list item clicks for one of two screens, chosen by index. Index 0 treats the held object
 * as an event overview screen and opens the details of its selected event. Any other index treats
 * it as a walk-directions flyout, records a tracking event and zooms the map to the section of the
 * clicked instruction.
 */
package talnolor

import android.view.View
import android.view.ViewGroup
import de.talnolor.maps.component.ZoomPositionBuilder
import de.talnolor.tracking.Webbug
import de.talnolor.ui.view.CustomListView
import de.talnolor.utils.GeoUtils

class MapFlyoutClickListener(private val `object`: Any, private val index: Int) : CustomListView.OnItemClickListener {
    override fun onItemClick(parent: ViewGroup, view: View, position: Int) {
        when (index) {
            0 -> {
                // The held object must match the index, otherwise this cast throws
                // ClassCastException.
                val screen = `object` as EventOverviewScreen
                val defaultIndex = EventOverviewScreen.DEFAULT_INDEX
                EventDetailsFragment.showEventDetails(
                    screen.requireActivity(),
                    screen.viewModel.selectedEvent,
                    view
                )
            }
            else -> {
                val flyout = `object` as WalkDirectionsFlyout
                Webbug.trackEvent("mapflyout-quickwalk-instruction-selected")
                // A null result means the position has no section bounds, and the click is then
                // only tracked.
                val bounds = GeoUtils.getNavigationSectionPoints(flyout.ivConSection, position)
                if (bounds != null) {
                    val point = GeoUtils.getStartPoint(flyout.ivConSection, position)
                    // Following stops before the non-animated zoom to the section bounds.
                    flyout.followCurrentPositionHandler.stopFollowing()
                    flyout.mapViewModel
                        .zoomTo(
                            ZoomPositionBuilder()
                                .setIsAnimated(false)
                                .setBoundsValue(*bounds)
                        )
                    flyout.mapViewModel.unitEvent.postUnitToUiThread()
                    // Posts the start point of the clicked section to the UI thread.
                    flyout.mapViewModel.pointEvent.postToUiThreadNow(point)
                }
            }
        }
    }
}
