/*
 * Runs the click action chosen by an int kind, casting the untyped target to the one type that
 * kind expects and acting on that object's own fields and view models. Kinds 0 to 17 clear a
 * query, open date pickers, switch on follow mode on the walk map, step a date chooser one month
 * ahead, open a news feed, toggle a list selection, open a flags screen or copy a value. Every
 * other kind shows the partial search dialog of a product line. A kind paired with a target of
 * another type fails at its cast.
 */
package talnolor

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.NumberPicker
import android.widget.RadioButton
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.android.map.R
import de.talnolor.app.MainConfig
import de.talnolor.app.screennavigation.ScreenNavigation
import de.talnolor.data.TalnolorDataTypes
import de.talnolor.home.view.RssItemAdapter
import de.talnolor.home.view.HomeModuleRssView
import de.talnolor.irishrail.IRTariffBoxView
import de.talnolor.maps.component.BearingUpdateMode
import de.talnolor.positioning.BearingProvider
import de.talnolor.positioning.LocationServiceFactory
import de.talnolor.tracking.Webbug
import de.talnolor.ui.view.ConnectionView
import de.talnolor.ui.view.ErasableEditText
import de.talnolor.ui.view.ProductLineView
import de.talnolor.utils.AppUtils
import de.talnolor.utils.ViewUtils
import java.util.ArrayList

// Out of the build (README).
// Branches of ViewClickListener that no caller in the tree reaches (its callers use kinds 3, 4, 6
// and 21); the classes they use exist nowhere in the tree (another version: SearchScreen,
// DateTimePickerDialog, EventOverviewAction, PositionMarkerStyle, DateChooser, NewsOverviewFragment,
// SelectionManager, TaskGroup, AppInfoItem, a TakeMeThereSearch screen). Moved here as they stood.
@Suppress("unused")
private fun viewClickListenerLegacyBranches(kind: Int, target: Any, v: View) {
        // Kinds not listed, such as 2 to 4, 6 to 9, 16 or 18 and above, all land in the else
        // branch and need a ProductLineView.
        when (kind) {
            0 -> (target as SearchScreen).setQuery(null)
            1 -> (target as EventOverviewScreen).let {
                Webbug.trackEvent("datepicker-opened")
                // The picker opens on the screen's current date, and its result goes to an
                // EventOverviewAction of kind 0 bound to this screen.
                DateTimePickerDialog(
                    it.requireContext(),
                    EventOverviewAction(it, 0),
                    it.viewModel.date.value,
                    true
                ).show()
            }
            5 -> (target as WalkDirectionsFlyout).let {
                Webbug.trackEvent("mapflyout-quickwalk-followmode-enabled")
                LiveDataUtils.trigger(it.viewModel.followModeEvent)
                val handler = it.followCurrentPositionHandler
                // The guard keeps a second click while following from requesting locations again
                // and registering the bearing and accuracy listeners a second time.
                if (!handler.isActive) {
                    handler.isInitialUpdate = true
                    handler.isActive = true
                    handler.onActiveChanged.invoke(true)
                    // The last location and the followed location are cleared, so no position from
                    // an earlier follow session is used.
                    handler.lastLocation = null
                    val mapViewModel = handler.mapViewModel
                    LiveDataUtils.setValue(mapViewModel.followedLocation, null)
                    LocationServiceFactory.getLocationService(handler.context).requestLocation(handler.locationRequest)
                    LiveDataUtils.setValue(mapViewModel.bearingUpdateMode, BearingUpdateMode.ACTIVE_COMPASS)
                    BearingProvider.getInstance(handler.context).registerListener(handler.bearingListener, null, -1L)
                    BearingProvider.getInstance(handler.context).addAccuracyListener(handler.accuracyListener)
                    val map = handler.map
                    // Without an attached map the camera is not moved here.
                    if (map != null) {
                        handler.updatePosition(handler.position, handler.zoom, handler.bearing, handler.mapViewModel, map)
                    }
                    // The custom marker is the default; only a config value of false keeps the
                    // standard position marker.
                    if (AppSettings.instance.getBoolean("QUICK_WALK_CUSTOM_POSITION_MARKER", true)) {
                        LiveDataUtils.setValue(
                            mapViewModel.positionMarker,
                            PositionMarkerStyle(R.drawable.haf_qwd_currpos, R.color.haf_map_qwd_accuracy_tint)
                        )
                    }
                }
            }
            10 -> (target as DateTimePickerDialog).run {
                // Only the two radio buttons change isEarlier, and both set it from the earlier
                // button, so any other view of the dialog leaves it as it was.
                if (v == earlierRadio || v == laterRadio)
                    isEarlier = earlierRadio.isChecked
            }
            11 -> (target as DateChooser).run {
                // The chooser jumps to today plus one month, for example from 10 March to 10
                // April, and is then redrawn.
                val date = TalnolorDateTime()
                date.addMonths(1)
                selectedDate = date
                refresh()
            }
            12 -> (target as NewsOverviewFragment.Listener).run {
                // A missing channel or channel id ends the click with nothing tracked and no
                // screen opened.
                val selected = owner.selectedChannel ?: return
                val feedId = selected.id ?: return
                Webbug.trackEvent(
                    "newsfeed-overview-feed-selected",
                    Webbug.Param("feed", feedId)
                )

                viewHost.insertView(
                    NewsFeedFragment.Factory.newInstance(feedId),
                    7
                )
            }
            13 -> (target as SelectionManager.SelectionHolder).run {
                if (selectedItem() is SubscriptionListItem<*>) {
                    val task = selectedItem() as SubscriptionListItem<*>
                    // A click toggles the item, so a selected item becomes unselected and the
                    // other way round.
                    val isSelected = !task.selected
                    task.selected = isSelected
                    val taskListener = task.listener
                    if (taskListener != null) {
                        val groupListener = taskListener as TaskGroup.ItemListener
                        val changed = ArrayList<SubscriptionListItem<*>>()
                        changed.add(task)
                        // Selecting keeps one item selected per group. With A selected, a click on
                        // B gives changed = [B, A], then onGroupSelected and onItemsChanged([B,
                        // A]).
                        if (isSelected) {
                            // Only one task of the group stays selected.
                            for (other in groupListener.group.items) {
                                if (other !== task && other is SubscriptionListItem<*>) {
                                    if (other.selected) {
                                        other.selected = false
                                        changed.add(other)
                                    }
                                }
                            }
                            val group = groupListener.group
                            group.handler.onGroupSelected(group)
                        } else {
                            val group = groupListener.group
                            group.handler.onGroupDeselected(group)
                        }
                        groupListener.group.handler.onItemsChanged(changed)
                    }
                }
                // The scroll runs for every click, whether or not the item is a SubscriptionListItem.
                val callbacks = outer.callbacks
                if (callbacks != null) {
                    val position = f()
                    ((callbacks as RecyclerViewScroller).recyclerView as RecyclerView).m0(position)
                }
            }
            14 -> (target as TaskGroup).handler.clearSelection()
            15 -> (target as TakeMeThereSearch).let {
                val scope = it.scope
                val fragment = MonitorFlagsFragment()
                val bundle = Bundle()
                // The search's scope name goes to the new screen under the
                // ScopedViewModels.scopeName key of its arguments.
                bundle.putString("ScopedViewModels.scopeName", scope)
                fragment.arguments = bundle
                (it.provideTalnolorViewNavigation() as ScreenNavigation).insertView(
                    fragment,
                    7
                )
            }
            17 -> (target as AppInfoItem).let { ClipboardUtils.copy(it.value) }
            // Any other kind (ProductLineView): no caller in the tree passes such a kind, nothing
            // sets ProductLineView.clickListener, and Connection.isPartialSearchPossible exists
            // nowhere in the tree (its partial search runs through HciConnectionDataSource).
            else -> (target as ProductLineView).let {
                val dialogView = LayoutInflater.from(it.context)
                    .inflate(de.talnolor.android.R.layout.haf_dialog_partialsearch, null)
                // The time picker stays hidden unless PARTIAL_SEARCH_TIMECHOOSER is true.
                if (AppConfig.instance.getBoolean("PARTIAL_SEARCH_TIMECHOOSER", false)) {
                    val picker = dialogView.findViewById<NumberPicker>(de.talnolor.spf.R.id.picker_ps_time)
                    // The picker shows the labels by index: with four labels, lastValueIndex is 3,
                    // the range is 0 to 3, and wrapping is off so scrolling stops at the first and
                    // last label.
                    picker.minValue = 0
                    picker.maxValue = it.partialSearchTimes.lastValueIndex
                    picker.wrapSelectorWheel = false
                    picker.displayedValues = it.partialSearchTimes.labels
                    picker.value = it.partialSearchTimes.defaultValueIndex
                    picker.visibility = View.VISIBLE
                }
                // Each direction's radio button shows only when the connection allows a partial
                // search in that direction.
                ViewUtils.setVisible(dialogView.findViewById<View>(de.talnolor.spf.R.id.radio_ps_earlier), it.connection.isPartialSearchPossible(true))
                ViewUtils.setVisible(dialogView.findViewById<View>(de.talnolor.spf.R.id.radio_ps_later), it.connection.isPartialSearchPossible(false))
                // If later is not possible, earlier is preselected. For example, with only earlier
                // possible, the later button is hidden and earlier is checked.
                if (!it.connection.isPartialSearchPossible(false)) {
                    dialogView.findViewById<RadioButton>(de.talnolor.spf.R.id.radio_ps_earlier).isChecked = true
                }
                val builder = AlertDialog.Builder(it.context)
                builder.setTitle(de.talnolor.spf.R.string.haf_partialsearch_button)
                builder.setView(dialogView)
                builder.setNegativeButton(de.talnolor.spf.R.string.haf_cancel, null)
                // The OK listener gets the dialog's view, so on OK it can read the chosen radio
                // button and picker value.
                builder.setPositiveButton(de.talnolor.spf.R.string.haf_ok, DialogClickListener5(it, dialogView, 2))
                builder.show()
            }
        }
}
