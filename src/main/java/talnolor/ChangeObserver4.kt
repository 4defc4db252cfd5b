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

/**
 * One observer class serves many screens. `kind` chooses the branch and fixes the types that both
 * `target` and the observed value are cast to. A mismatched pair throws ClassCastException on the
 * first change.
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
                val methodText = changeObserver.methodText.value as TextView?;

                methodText?.text = text
            }
            1 -> {
                val titleBinding = target as TitleController.Binding;
                val contactId = value as String?;

                titleBinding.title = titleBinding.owner.createTitle(contactId);
                val emergencyContact = titleBinding.owner.contact;
                // The title stays pending until the owner has a contact whose phone number equals
                // the observed id. A missing contact always counts as pending.
                titleBinding.showPending = emergencyContact == null || emergencyContact.phoneNumber != contactId;
                titleBinding.update();
            }
            2 -> {
                val homeModuleAdapter = target as HomeModuleAdapter;
                val list: List<HomeModuleAdapter.Item> = value as List<HomeModuleAdapter.Item>;

                // The contents are replaced in place, keeping the same list instance.
                homeModuleAdapter.items.clear();
                homeModuleAdapter.items.addAll(list);
            }
            3 -> {
                val screen = target as StationTableResultScreen;
                // A null value counts as countdown off.
                val value : Boolean = value as Boolean? ?: false;
                screen.countdownEnabled = value;
                val stationTableResultAdapterScreen = screen.adapter
                val dep = screen.countdownEnabled
                // The list is rebuilt only when the countdown mode actually flips. The footer
                // rebind and updateViews run on every emission.
                if (stationTableResultAdapterScreen.dep != dep) {
                    stationTableResultAdapterScreen.dep = dep
                    val data = stationTableResultAdapterScreen.data
                    if (data != null) {
                        val list = data.getItems(dep)
                        // keep the footer as the last item
                        list.remove(stationTableResultAdapterScreen.footer)
                        // Remove-then-add moves the footer to the end whether or not getItems
                        // already contained it.
                        list.add(stationTableResultAdapterScreen.footer)
                        val commitCallback = stationTableResultAdapterScreen.commitCallback
                        stationTableResultAdapterScreen.differ.submitList(list, commitCallback)
                        // The commit callback is handed to a single submit and then cleared, so it
                        // fires for at most one list.
                        stationTableResultAdapterScreen.commitCallback = null
                        stationTableResultAdapterScreen.notifyDataSetChanged()
                    }
                }
                val footer = stationTableResultAdapterScreen.footer
                footer.bind(footer.item, dep)
                screen.updateViews();
            }
            4 -> {
                val sheet = target as FloorChooserBottomSheetContent;

                // This reads the view model's current floor rather than the emitted value.
                sheet.adapter.selectedFloor = sheet.viewModel.selectedFloor.value;
                sheet.adapter.notifyDataSetChanged();
            }
            8 -> {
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

                // The emitted value is ignored. The refresh is routed through the activity's menu
                // handling as if the refresh item had been selected.
                liveTrains.requireActivity().onOptionsItemSelected(menuItem);
            }
            11 -> {
                val defaultMapContent = target as DefaultMapContent;
                val liveMapState = value as LiveMapState;

                defaultMapContent.liveMapButton?.setImageResource(
                    if (liveMapState.enabled) R.drawable.haf_mapplanner_livemap_active
                    else R.drawable.haf_mapplanner_livemap_inactive);
            }
            13 -> {
                val screen = target as SwipeRefreshLayout;
                val templatesState = value as Boolean?;

                // A null value counts as not refreshing.
                screen.isRefreshing = templatesState == true;
            }
            19 -> {
                val button = target as Button;

                // Any non-null value enables the button.
                button.isEnabled = value != null;
            }
            20 -> {
                val entryView = target as TaxiDetailBookingEntryView;
                val value = value as String?;

                // The emitted string is not read; every emission sets the same error resource.
                entryView.setError(de.talnolor.spf.R.string.haf_xbook_provider_taxi_deutschland)
            }
            21 -> {
                val group = target as Group;
                val order = value as Boolean;

                // This only ever shows the group. A false value leaves the visibility as it was.
                if (order) {
                    ViewUtils.setVisible(group, true);
                }
            }
            23 -> {
                val venueName = target as TextView;
                val DataModel = value as Journey?;

                // A null journey keeps the previous text.
                if (DataModel != null) venueName.text = DataModel.getName()
            }
            25 -> {
                val tariffEntryView = target as TariffEntryView;

                tariffEntryView.update()
            }
            26 -> {
                val screen = target as ConnectionDetailsScreen;
                val connectionScreenModel = value as ConnectionScreenModel?;
                if (connectionScreenModel != null) {
                    with(screen) {
                        val connection = connectionScreenModel.connectionGroup;
                        // The status key is taken from the group only if none is set yet. The push
                        // store lookup below can still override it.
                        if (connection != null && statusKey == null) {
                            statusKey = connection.getStatusKey();
                        }
                        connectionData.group = connection;
                        if (connection != null) {
                            connectionData.requestParams = connection.getRequestParams();
                        }
                        val connectionQuery = connectionScreenModel.connection;
                        // Request params are built only once. The group's params are preferred;
                        // otherwise they are built from the connection's departure and arrival
                        // locations.
                        if (requestParams == null) {
                            if (connection != null) {
                                requestParams = ConnectionRequestParams(connection.getRequestParams());
                            } else if (connectionQuery != null) {
                                requestParams = ConnectionRequestParams(connectionQuery.getDeparture().location,
                                    connectionQuery.getArrival().location, null);
                            }
                        }
                        bindConnection(connectionQuery);
                        // From here on the model must carry a connection: `!!` throws if it is
                        // null, and only after bindConnection has already run.
                        if (!connectionQuery!!.hasTariffs() && AppConfig.instance.getTariffRefreshMode() == MainConfig.TariffRefreshMode.CON_DETAILS) {
                            val vm: TariffViewModel = tariffViewModel;
                            vm.launchTask(vm.tariffJob, LoadTariffsTask(connectionQuery, null));
                        } else {
                            setTariffLoading(false);
                        }
                        // The adapter is built once. Later emissions rebuild its views only when a
                        // different connection instance arrives; an equal but separate object
                        // still counts as different.
                        if (detailsAdapter == null) {
                            detailsAdapter = ConnectionDetailsAdapter(requireActivity(), ScreenNavigation.get(screen),
                                getViewOwner(), connectionQuery);

                            detailsAdapter.sectionClickListener = ConnectionClickHandler(screen, connectionQuery, 3);
                            detailsAdapter.detailsListener = DetailsListener(screen);
                            detailsAdapter.expandListener = screen.SectionListener(null);
                            if (detailsAdapter.timerEnabled) {
                                detailsAdapter.headerView.setTimer();
                            }
                        } else if (detailsAdapter.connection !== connectionQuery) {
                            detailsAdapter.connection = connectionQuery;
                            detailsAdapter.headerView.setConnection(connectionQuery);
                            // The views are cleared before refilling so the sections of the old
                            // connection are not kept alongside the new ones.
                            detailsAdapter.views.clear();
                            detailsAdapter.fillViews(detailsAdapter.views);
                            detailsAdapter.refresh();
                        }
                        detailsList.setAdapter(detailsAdapter);
                        if (attributeList != null) {
                            // Attributes are deduplicated by id across all expanded product line
                            // views. LinkedHashMap keeps the first-seen order; a later duplicate
                            // replaces the value but keeps its position.
                            val linkedHashMap = LinkedHashMap<Any, Attribute>();
                            for (element in detailsAdapter.views) {
                                if (element is ExpandView) {
                                    val childView = element.expandedView;
                                    if (childView is ProductLineView) {
                                        childView.attributes.forEach { downloadProductPair ->
                                            linkedHashMap.put(downloadProductPair.item.id,
                                                downloadProductPair.item);
                                        }
                                    }
                                }
                            }
                            val productData = ItemList<Attribute>();
                            for (element in linkedHashMap.values) {
                                productData.items.add(ListItem(element, ItemPosition(-1, -1, null)));
                            }
                            if (productData.size == 0) {
                                attributeList.visibility = View.GONE;
                            } else {
                                val attributes = AttributeListAdapter(context, productData, null);
                                attributeList.setAdapter(attributes);
                            }
                        }
                        overviewController.setConnection(connectionQuery);
                        overviewController.update();

                        actionsController.setConnection(connectionQuery);
                        actionsController.update();

                        updateButtons();

                        ScreenNavigation.get(screen).updateMenu();

                        if (mapContainer != null) {
                            updateMap(connectionQuery);
                        }
                        if (pushAvailable.isItTrue()) {
                            if (PushRegistry.isRegistered(connectionQuery)) {
                                val data = (PushRegistry.getStore() as PushStore).find(connectionQuery);
                                statusKey = (data as? StatusData)?.getKey()
                            }
                            // Push status is only requested while the device is online; the
                            // registered key above is read regardless.
                            if (AppUtils.isDeviceOnline(requireContext())) {
                                loadPushStatus();
                            }
                        }

                        // The indicator needs both a view and the pager setting. It is made
                        // INVISIBLE rather than GONE when there is no group, so it keeps its
                        // space.
                        if (pageIndicator != null && AppConfig.instance.isConnectionPagerEnabled()) {
                            pageIndicator.setVisibility(if (connection != null) View.VISIBLE else View.INVISIBLE);
                        } else {
                            ViewUtils.setVisible(pageIndicator, false);
                        }

                        if (connection != null && AppConfig.instance.isConnectionPagerEnabled()) {
                            if (pagerAdapter == null) {
                                pagerAdapter = ConnectionPagerAdapter(requireContext());
                            }
                            if (connectionPager != null && connectionPager.adapter !== pagerAdapter) {
                                connectionPager.adapter = pagerAdapter;
                            }
                            pagerAdapter.connectionGroup = connection;
                            pagerAdapter.update();
                            connectionPager?.visibility = (View.VISIBLE);

                            // select the page showing the current connection
                            if (connectionPager != null) {

                                var index: Int;
                                val size = connection.getConnectionCount();

                                index = -1;
                                for (i in 0 until size) {
                                    // The pager page is matched by checksum, not identity. The
                                    // loop does not break, so the last matching index wins.
                                    if (connectionQuery.getChecksum() == connection.getConnection(i).getChecksum()) {
                                        index = i;
                                    }
                                }

                                if (index >= 0) {
                                    if (reversed) {
                                        // Pages run in reverse order, so the index is mirrored.
                                        // For example, with 5 connections, index 1 becomes page 3.
                                        index = connection.getConnectionCount() - 1 - index;
                                    }
                                    if (connectionPager.currentItem != index) {
                                        connectionPager.currentItem = index;
                                    }
                                }
                            }
                            if (pageIndicator != null) {
                                pageIndicator.visibility = View.VISIBLE;
                                pageIndicator.setViewPager(connectionPager);
                            }
                            connectionView?.visibility = View.GONE;
                        } else {
                            // Without a group, or with the pager disabled, a single connection
                            // header replaces the pager.
                            connectionPager?.visibility = View.GONE;
                            connectionView?.run {
                                setConnection(requestParams, connectionQuery, -1, false,
                                    true, null,
                                    "ConnectionDetailsHeaderInfo", null);
                                visibility = View.VISIBLE;
                            }
                        }
                        detailsList?.apply {
                            announceForAccessibility(requireContext().getString(de.talnolor.spf.R.string.haf_descr_conn_loaded));
                        }

                        val stopSelection = initialStop;
                        if (stopSelection != null) {
                            val stop = stopSelection.getStop();
                            // find the section that departs at the preselected stop
                            var section: JourneySection? = null;
                            // The first journey section whose departure station number and
                            // departure time both match the preselected stop wins. If none
                            // matches, showSection receives null.
                            for (i in 0 until connectionQuery.getSectionCount()) {
                                val candidate = connectionQuery.getSection(i);
                                if (candidate is JourneySection) {
                                    if (candidate.getDeparture().location.stationNumber == stop.location.stationNumber
                                        && candidate.getDeparture().departureTime == stop.departureTime) {
                                        section = candidate;
                                        break;
                                    }
                                }
                            }
                            showSection(connectionQuery, section);
                        }
                    }
                }
            }
            27 -> {
                val request = target as ConnectionRequestScreen;
                val unit = value as ConnectionRequestParams?;

                request.headerView.refresh();
                request.optionsController.optionsView.update()
            }
            28 -> {
                val requestHeaderView = target as ConnectionRequestHeaderView;
                val value = value as CharSequence?;

                requestHeaderView.actionButton?.setText(value)
            }
        }
    }
}
