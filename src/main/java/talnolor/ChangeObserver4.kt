/*
 * Routes change notifications to one of many unrelated update routines. Each instance pairs an
 * untyped target with a kind number. onChanged casts the target and the new value to the types
 * that kind expects, then writes them into views, adapters or screen state. A kind with no branch,
 * such as 5 or 12, does nothing. A target of the wrong type for its kind fails at the first cast
 * with a ClassCastException.
 */
package talnolor

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import de.talnolor.android.map.R
import de.talnolor.app.MainConfig
import de.talnolor.app.menu.actions.RefreshMenuAction
import de.talnolor.data.Journey
import de.talnolor.data.Location
import de.talnolor.maps.floorchooser.FloorChooserBottomSheetContent
import de.talnolor.maps.view.DefaultMapContent
import de.talnolor.tariff.TariffEntryView
import de.talnolor.tariff.xbook.ui.TaxiDetailBookingEntryView
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen
import de.talnolor.ui.planner.screen.ConnectionRequestScreen
import de.talnolor.ui.planner.view.ConnectionRequestHeaderView
import de.talnolor.ui.view.ExpandView
import de.talnolor.ui.view.ProductLineView
import de.talnolor.utils.AppUtils
import de.talnolor.utils.ViewUtils
import de.talnolor.utils.isItTrue
import de.talnolor.utils.material.SnackbarUtils
import java.util.LinkedHashMap
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.utils.getOrNull
import haf.MapViewModelProvider
import kotlinx.coroutines.launch

/**
 * target is held as Any and kind decides both its real type and how the value is applied, so the
 * two must be chosen together when the observer is registered.
 */
class ChangeObserver4(
    val target: Any,
    val kind: Int
) : Observer<Any?> {

    override fun onChanged(value: Any?) {
        when (kind) {
            0 -> {
                val changeObserver = target as LogDetailsRequestFragment;
                val text = value as CharSequence?;
                // methodText is itself a holder; if it currently holds no view, the safe call
                // below drops the new text.
                val methodText = changeObserver.methodText.value;

                methodText?.text = text
            }
            1 -> {
                val titleBinding = target as EmergencyContactPageModel.Binding;
                val contactId = value as String?;

                // The title is rebuilt from the observed id before the pending flag is worked out,
                // and update() runs only after both fields are set.
                titleBinding.title = titleBinding.owner.createTitle(contactId);
                val emergencyContact = titleBinding.owner.contact;
                // Pending is true when no contact is stored or the stored number differs from the
                // observed one, e.g. stored "123" and observed "456" gives true, while "123" and
                // "123" gives false.
                titleBinding.showPending = emergencyContact == null || emergencyContact.phoneNumber != contactId;
                titleBinding.update();
            }
            2 -> {
                val homeModuleAdapter = target as HomeModuleAdapter;
                val list: List<HomeModuleAdapter.Item> = value as List<HomeModuleAdapter.Item>;

                // The adapter's own list object is kept and its contents are replaced, so anything
                // holding a reference to items sees the new entries.
                homeModuleAdapter.items.clear();
                homeModuleAdapter.items.addAll(list);
            }
            3 -> {
                val screen = target as StationTableResultScreen;
                // A null value counts as countdown off.
                val value : Boolean = value as Boolean? ?: false;
                screen.countdownEnabled = value;
                // The adapter must exist before this observer first fires; otherwise the non-null
                // assertion throws.
                val stationTableResultAdapterScreen = screen.adapter!!
                val dep = screen.countdownEnabled
                // The list is rebuilt only when the mode really changes; a repeated value skips
                // straight to rebinding the footer.
                if (stationTableResultAdapterScreen.dep != dep) {
                    stationTableResultAdapterScreen.dep = dep
                    val data = stationTableResultAdapterScreen.data
                    if (data != null) {
                        // getItems picks the rows for the chosen mode, and the footer is then
                        // moved to the end whether or not it was already in the list.
                        val list = data.getItems(dep)
                        // keep the footer as the last item
                        list.remove(stationTableResultAdapterScreen.footer)
                        list.add(stationTableResultAdapterScreen.footer)
                        // The pending commit callback goes to this one submission and is then
                        // cleared, so a later submitList does not receive it again.
                        val commitCallback = stationTableResultAdapterScreen.commitCallback
                        stationTableResultAdapterScreen.differ.submitList(list, commitCallback)
                        stationTableResultAdapterScreen.commitCallback = null
                        stationTableResultAdapterScreen.notifyDataSetChanged()
                    }
                }
                val footer = stationTableResultAdapterScreen.footer
                // The footer is rebound with the current mode on every call, even when the list
                // was left as it was.
                footer.bind(footer.item, dep)
                screen.updateViews();
            }
            4 -> {
                val sheet = target as FloorChooserBottomSheetContent;

                // The observed value itself is not used; the selected floor is read again from the
                // view model, and the whole list is redrawn.
                sheet.adapter.selectedFloor = sheet.viewModel.selectedFloor.value;
                sheet.adapter.notifyDataSetChanged();
            }
            8 -> {
                // Kinds 8 and 9 forward the value unchanged to a function target, with unchecked
                // casts on both sides.
                val request = target as (Set<*>?) -> Unit;
                val set = value as Set<*>?;

                request.invoke(set);
            }
            9 -> {
                val request = target as (Float?) -> Unit;
                val centerDistance = value as Float?;

                request.invoke(centerDistance);
            }
            10 -> {
                val liveTrains = target as LiveTrainsScreen;
                val updateState = value as Unit?;
                val menuItem = liveTrains.refreshMenuItem.value;

                // The value only signals that a refresh is wanted; the activity handles the stored
                // refresh menu item as if it had been picked from the options menu.
                liveTrains.requireActivity().onOptionsItemSelected(menuItem);
            }
            11 -> {
                val defaultMapContent = target as DefaultMapContent;
                val liveMapState = value as LiveMapState;

                // Only the button image changes, and nothing happens when the screen has no
                // live-map button.
                defaultMapContent.liveMapButton?.setImageResource(
                    if (liveMapState.enabled) R.drawable.haf_mapplanner_livemap_active
                    else R.drawable.haf_mapplanner_livemap_inactive);
            }
            13 -> {
                val screen = target as SwipeRefreshLayout;
                val templatesState = value as Boolean?;

                // A null state counts as not refreshing.
                screen.isRefreshing = templatesState == true;
            }
            19 -> {
                val button = target as Button;

                // Any non-null value enables the button, whatever its content.
                button.isEnabled = value != null;
            }
            20 -> {
                val entryView = target as TaxiDetailBookingEntryView;
                val value = value as String?;

                // The observed text is not shown; every change sets the same fixed error message.
                entryView.setError(de.talnolor.spf.R.string.haf_xbook_provider_taxi_deutschland)
            }
            21 -> {
                val group = target as Group;
                val order = value as Boolean;

                // The value must be non-null; true shows the group, while false leaves its
                // visibility as it was.
                if (order) {
                    ViewUtils.setVisible(group, true);
                }
            }
            23 -> {
                val venueName = target as TextView;
                val DataModel = value as Journey?;

                // A null journey leaves the previously shown name in place.
                if (DataModel != null) venueName.text = DataModel.getName()
            }
            25 -> {
                val tariffEntryView = target as TariffEntryView;

                // The value is not read; any change triggers a full update of the tariff entry.
                tariffEntryView.update()
            }
            26 -> {
                // The connection-data observer of this version's details screen: the value is the
                // overview's ConnectionDetailsData. (The former body, written for another
                // version's screen and ConnectionScreenModel, is in ChangeObserver4Legacy.kt.)
                val screen = target as ConnectionDetailsScreen
                // Null data leaves the screen unchanged.
                val data = value as ConnectionDetailsData?
                if (data != null) {
                    with(screen) {
                        val connection = data.connection
                        val connectionList = data.connectionList
                        // Request params are built only once. The list's params are preferred;
                        // otherwise they are built from the connection's departure and arrival
                        // locations.
                        if (requestParams == null) {
                            if (connectionList != null) {
                                requestParams = ConnectionRequestParams(connectionList.getRequestParams())
                            } else {
                                requestParams = ConnectionRequestParams(connection.getDeparture().getLocation(),
                                    connection.getArrival().getLocation(), null)
                            }
                        }
                        // Tariffs are fetched here only in CON_DETAILS mode and only when the
                        // connection came without them. The loaded tariff is set on the shown
                        // connection; tariffState going false rebuilds the tariff views
                        // (ModuleChangeObserver kind 27).
                        if (!connection.isTariffSet() && MainConfig.instance.getTariffRefreshMode() == MainConfig.TariffRefreshMode.CON_DETAILS) {
                            val tariffState = detailsViewModel!!.tariffState
                            val dataSource = HciConnectionDataSource(requireContext())
                            // The load runs in the view's lifecycle scope, with tariffState true
                            // for its duration; if no details come back, the connection keeps its
                            // missing tariff, but the state is still set back to false.
                            viewLifecycleOwner.lifecycleScope.launch {
                                tariffState.value = true
                                val loaded = dataSource.loadDetails(connection, null, null).getOrNull()
                                if (loaded != null) {
                                    connection.setTariff(loaded.getTariff())
                                }
                                tariffState.value = false
                            }
                        } else {
                            // With a tariff already present, or another refresh mode, the tariff
                            // views are updated at once.
                            updateTariffs(false)
                        }
                        // The adapter is built once per connection instance; an equal but
                        // separate object still counts as different.
                        val currentAdapter = detailsAdapter
                        if (currentAdapter == null || currentAdapter.connection !== connection) {
                            val adapter = ConnectionDetailsListAdapter(requireActivity(),
                                object : MapViewModelProvider {
                                    // The provider reads mapViewModel each time it is asked, not
                                    // when the adapter is built, so it always returns the screen's
                                    // current map view model.
                                    override fun getActiveMapViewModel(): MapViewModel? = mapViewModel
                                }, getNavigation(), connection)
                            adapter.dataSource = AdapterListener()
                            detailsAdapter = adapter
                        }
                        // The adapter is set again on every call, including when the existing one
                        // was kept.
                        sectionList?.setAdapter(detailsAdapter)
                        headerAdapter?.setData(connection)
                        footerAdapter?.setData(connection)

                        updateMenuActions()
                        updateMap(connection)

                        // The head pager is another version's (its ConnectionPagerAdapter and
                        // pager setting exist nowhere in the tree): the single head view
                        // (ConnectionDetailsTask kind 0) shows the connection.
                        headPager?.visibility = View.GONE
                        pagerIndicator?.visibility = View.GONE
                        // The head view, quick actions and push state (ConnectionDetailsTask kind 0).
                        updateUi()
                        // Each data change is announced to accessibility services as a loaded
                        // connection.
                        sectionList?.announceForAccessibility(requireContext().getString(de.talnolor.spf.R.string.haf_descr_conn_loaded))
                    }
                }
            }
            28 -> {
                val requestHeaderView = target as ConnectionRequestHeaderView;
                val value = value as CharSequence?;

                // A null text is passed to the button as is, and nothing happens when the header
                // has no action button.
                requestHeaderView.actionButton?.setText(value)
            }
        }
    }
}
