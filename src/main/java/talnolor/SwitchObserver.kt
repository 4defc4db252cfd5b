package talnolor

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.LinearLayout
import androidx.lifecycle.lifecycleScope
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import de.talnolor.app.menu.NavigationAction
import de.talnolor.app.menu.NavigationActionProvider
import de.talnolor.app.menu.adapter.DrawerEntryHolder
import de.talnolor.app.menu.entries.IconizedMenuEntry
import de.talnolor.app.menu.entries.NavigationMenuEntry
import de.talnolor.app.menu.entries.TextualMenuEntry
import de.talnolor.app.screennavigation.ScreenNavigation
import de.talnolor.data.GeoPoint
import de.talnolor.data.Location
import de.talnolor.home.view.HomeModuleMapView
import de.talnolor.home.view.HomeModuleRssView
import de.talnolor.map.screen.MapScreen
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.maps.floorchooser.FloorChooserBottomSheetContent
import de.talnolor.spf.R
import de.talnolor.spf.ui.BookingStatusView
import de.talnolor.tariff.xbook.ui.TaxiDetailBookingEntryView
import de.talnolor.ui.bottomnavigation.BottomNavigationBar
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen
import de.talnolor.ui.view.ComplexButton
import de.talnolor.ui.view.FavoriteAndDistanceView
import de.talnolor.utils.AppUtils
import de.talnolor.utils.ErrorMessageFormatter
import de.talnolor.utils.UiUtils
import de.talnolor.utils.ViewUtils
import java.util.Collections
import kotlinx.coroutines.launch

/**
 * Forwards changed values to one of several targets; [type] selects what is done with them.
 */
class SwitchObserver(val target: Any, val type: Int) : ValueChangedListener<Any?> {

    /**
     * Each branch casts target and value to the types it expects, so a mismatched type/target pair
     * throws ClassCastException. Any type not listed, negatives included, falls to the last
     * branch.
     */
    override fun onChanged(value: Any?) {
        when (type) {
            // A null value clears the text, and nothing happens while urlText holds no view.
            0 -> {
                (target as LogDetailsRequestFragment).apply {
                    (urlText.value)?.text = value as CharSequence?
                }
            }

            // The value itself is ignored: every observer still held receives the holder's current
            // entries.
            1 -> {
                //entrylistener
                (target as DrawerEntryHolder).apply {
                    for (entryListWeakEntry in entryListObservers) {
                        (entryListWeakEntry.get())?.apply {
                            onEntryListChanged(entries)
                        } ?: entryListObservers.remove(entryListWeakEntry)
                    }
                }
            }

            2 -> {
                (target as TitleController.Item).apply {
                    // The value must be a non-null String here, or the cast throws.
                    val newTitle = value as String
                    title = outer.formatTitle(newTitle)
                    // changed is true when there is no emergency contact, or when its name differs
                    // from the raw title before formatting.
                    changed = outer.emergencyContact?.let {
                        it.name != newTitle
                    } ?: true
                    update()
                }
            }

            3 -> {
                (target as HomeModuleMapView).apply {
                    updateView()
                    // The planner is centred on this module's position only if one exists, and the
                    // current position is never used.
                    if (mapPlannerEnabled) {
                        val configuration = MapPlannerConfiguration()
                        val point = position
                        if (point != null) {
                            configuration.locationToCenter = createLocation(point)
                        }
                        configuration.useCurrentPosition = false
                        ScreenFactory.Builder(configuration).show(screenNavigation)
                    } else {
                        // mobilitymap is preferred over livemap, and if neither action exists
                        // nothing is shown.
                        var action: NavigationAction? = NavigationActionProvider.getAction("mobilitymap")
                        val mapId: String? = if (action != null) {
                            "mobilitymap"
                        } else {
                            action = NavigationActionProvider.getAction("livemap")
                            if (action != null) "livemap" else null
                        }
                        if (mapId != null) {
                            val screen = MapScreen.createInstance(mapId)
                            val mapViewModel = MapViewModel.forScreen(activity, screen)
                            // The reset comes first so that it cannot undo the position set next.
                            mapViewModel.resetView()
                            val point = position
                            if (point != null) {
                                mapViewModel.showPosition(createLocation(point))
                            } else {
                                // Without a module position the map shows the current position
                                // instead.
                                mapViewModel.showCurrentPosition()
                            }
                            screenNavigation.replaceView(screen, action as NavigationTarget, 12)
                        }
                    }
                }
            }

            4 -> {
                (target as HomeModuleRssView).apply {
                    when {
                        // The spinner appears only for a start event while messages are visible.
                        // Every other state, including a start while hidden, hides it.
                        value is RssUpdateState.RssUpdateStarted && messagesVisible -> {
                            ViewUtils.setVisible(contentView.findViewById(R.id.home_module_progress), true)
                        }

                        else -> {
                            hideProgress()
                            if (value is RssUpdateState.RssUpdateFinished) {
                                // The update is skipped when an observed live value already holds
                                // this channel, so it is not subscribed twice.
                                if (contentLiveData?.hasObservers() == true && contentLiveData?.value?.let { it.channel.id == channelId } == true) {
                                    // already loaded
                                    return
                                }
                                // Destructuring takes each entry's first component as the channel.
                                for ((channel) in value.data) {
                                    if (channelId == channel.id) {
                                        // our channel was loaded
                                        setErrorMessage(null)
                                        subscribeToChannel()
                                        return
                                    }
                                }
                                // our channel was not loaded
                                setErrorMessage(context.getString(R.string.haf_error_rss_load_failed_partial))
                                reset()
                            } else if (value is RssUpdateState.RssUpdateError) {
                                // Show the error only when it concerns this channel or no specific channel
                                if (channelId != null && channelId == value.channelId || value.channelId == null) {
                                    setErrorMessage(value.message.toString())
                                    reset()
                                }
                            }
                        }
                    }
                }
            }

            5 -> {
                (target as LocationInfoFragment).apply {
                    // MAP_PLANNER counts as false when it is not configured.
                    if (TalnolorAppConfig.instance.getBoolean("MAP_PLANNER", false)) {
                        ScreenFactory.Builder(MapPlannerConfiguration()
                            .apply {
                                locationToShow = location
                            })
                            .show(viewHost)
                    } else {
                        // Same preference as type 3: mobilitymap first, then livemap. With
                        // neither, nothing happens.
                        val navigationTargetPair = createNavigationPair("mobilitymap", "mobilitymap")
                            ?: createNavigationPair("livemap", "livemap")

                        navigationTargetPair?.let { (navigationTarget, screen) ->
                            (viewHost as ScreenNavigation).replaceView(screen, navigationTarget, 12)

                            val mapViewModel: MapViewModel = MapViewModel.forScreen(requireActivity(), screen)
                            mapViewModel.showLocation(location, !AppUtils.isTabletLayout)
                        }
                    }
                }

            }

            6 -> {
                //currentlocationobserver
                (target as FavoriteAndDistanceView).apply {
                    setCurrentLocation(value as GeoPoint?)
                }
            }

            7 -> {
                (target as FloorChooserBottomSheetContent).apply {
                    // A null list empties the adapter. Otherwise a reversed copy is shown, so [0,
                    // 1, 2] is displayed as 2, 1, 0 and the caller's list stays unchanged. Nothing
                    // happens while there is no adapter.
                    val floors = value as List<FloorChooserBottomSheetContent.Item>?
                    adapter?.let { floorAdapter ->
                        if (floors == null) {
                            floorAdapter.items = ArrayList()
                            floorAdapter.notifyDataSetChanged()
                        } else {
                            val reversedFloors = ArrayList(floors)
                            Collections.reverse(reversedFloors)
                            floorAdapter.items = reversedFloors
                            floorAdapter.notifyDataSetChanged()
                        }
                    }
                }
            }

            8 -> {
                (target as PlannerHeader).apply {
                    // postValue allows a call from off the main thread. The source's current value
                    // may be null when merged.
                    resultLiveData.postValue(
                        merge(
                            sourceLiveData.value,
                            value as List<Location>?
                        )
                    )
                }
            }

            9 -> {
                (target as MapPlannerFlyout).apply {
                    refresh()
                }
            }

            10 -> {
                (target as JourneyFlyout).apply {
                    val cameraMode = value as CameraMode?
                    if (recenterButton != null && progressBar != null && recenterLayout != null) {

                        // The check is by identity. A null mode counts as not free, so the
                        // recenter controls and progress are hidden and the original icon is
                        // restored.
                        if (cameraMode === CameraMode.FREE) {
                            recenterLayout?.visibility = View.VISIBLE
                        } else {
                            recenterButton!!.icon = originalIcon
                            recenterLayout?.visibility = View.GONE
                            progressBar?.visibility = View.GONE
                        }
                    }

                }
            }

            11 -> {
                (target as AnimateLiveJourneysTask).apply {
                    resume()
                }
            }

            12 -> {
                (target as ListConverter).apply {
                    // A null selection loads nothing but is still passed to onSelected.
                    val position = (value as ListSelection?)
                    val mapData = viewModel.mapData.value
                    val itemData = position?.let {
                        connections[position.id]
                    }

                    // For a cached connection, the previous map connection is marked before the
                    // new item is selected.
                    if (itemData != null) {
                        //bereits geladen
                        val lastConnection = mapData?.key?.connection

                        viewModel.setSelected(lastConnection)

                        viewModel.select(itemData)

                    } else {
                        // noch nicht geladen

                        if (mapData != null) {
                            // Any earlier callback is removed and unsubscribed before a new one
                            // registers, so only one pending load reports back.
                            aboCallback?.let {
                                subscriber.remove(it)
                                subscriber.unsubscribe()
                            }

                            aboCallback = AboCallback(position?.id, null).apply {
                                subscriber.subscribe(this)
                            }

                            // This is reached only when map data exists. Without it nothing is
                            // loaded.
                            subscriber.open(mapData.key.connection, null, position)
                        }
                    }
                    onSelected(position)
                }
            }

            13 -> {
                (target as ((LocationRequest2) -> Unit)).apply {
                    invoke(value as LocationRequest2)
                }
            }

            14 -> {
                (target as ((Float?) -> Unit)).apply {
                    invoke(value as Float?)
                }
            }

            15 -> {
                (target as LiveMapToggleBase).apply {
                    refresh()
                }
            }

            16 -> {
                (target as BookingStatusView?).let {
                    if (it != null) {
                        BookingStatusBinder(it).bindState(value as TalnolorError?)
                    }
                }
            }

            17 -> {
                (target as NextbikeUnlockFragment).apply {
                    viewModel.setOrder(value as Order?)
                }
            }

            18 -> {
                (target as TaxiDetailBookingEntryView).apply {
                    setPrice(value as UsagePrice?)
                }
            }

            19 -> {
                // neues RequestParams Objekt
                (target as TaxiBookingFragment).apply {
                    val requestParams = value as RequestParams

                    // The zoom runs in the fragment's lifecycle scope and ends with it. The start
                    // position below is set without waiting for it.
                    lifecycleScope.launch {
                        val zoomCoroutine = TaxiBookingZoomCoroutine(requestParams, this@apply)

                        zoomCoroutine.consume()
                    }
                    requestParams.location?.let {
                        // y is passed as latitude and x as longitude.
                        val point = GeoPoint(it.y, it.x)
                        getTaxiViewModel().setStartPosition(point.latitude, point.longitude)
                    }

                }
            }

            20 -> {
                // refreshing
                (target as SwipeRefreshLayout).apply {
                    // The value must be a non-null Boolean.
                    isRefreshing = value as Boolean
                }
            }

            21 -> {
                (target as TierBookingDetailsFragment).apply {
                   addCallAction(value as String)
                }
            }

            22 -> {
                // throwable
                (target as ToastFragment).apply {
                    UiUtils.showToast(requireContext(), ErrorMessageFormatter.formatErrorForOutput(requireContext(), value as Throwable))
                }
            }

            23 -> {
                // label
                (target as ComplexButton).apply {
                    setSummaryText(value as CharSequence?)
                }
            }

            24 -> {
                // navigation entries
                (target as BottomNavigationBar).apply {
                    val navigationEntries = value as List<NavigationMenuEntry>?
                    entryViews.clear()
                    // A null or empty list keeps the existing child views, although entryViews has
                    // already been emptied.
                    if (navigationEntries != null && navigationEntries.isNotEmpty()) {
                        removeAllViews()
                        for (entry in navigationEntries) {
                            val entryView = BottomNavigationEntryView(context)
                            // -1 is MATCH_PARENT, and weight 1 splits the width equally among
                            // entries.
                            entryView.layoutParams = LinearLayout.LayoutParams(-1, -1, 1.0f)
                            val entryContext = entryView.context
                            entryView.entry = entry
                            if (entry is TextualMenuEntry) {
                                entryView.setLabel(entry.getTitle(entryContext))
                                entryView.setBackgroundTextColor(entry.getTitleTextColor(entryContext))
                            }
                            if (entry is IconizedMenuEntry) {
                                entryView.setIcon(entry.getIcon(entryContext))
                            }
                            val background: Drawable? = entry.getBackground(entryContext)
                            ViewCompatHelper.Impl.setBackground(entryView, background)
                            entryView.setOnClickListener(SwitchClickListener(this, 13))
                            entryViews.add(entryView)
                            addView(entryView)
                        }
                        if (entryViews.isNotEmpty()) {
                            // The saved selection is used only when one was recorded and it is
                            // non-null. Otherwise defaultSelection is used.
                            val selection = if (!hasSavedSelection || savedSelection == null) defaultSelection else savedSelection
                            select(selection, false, false)
                        }
                    }
                }
            }

            25 -> {
                (target as JourneyListFragment).apply {
                    with(dragAdapter) {
                        val oldValue = selectedLocation
                        selectedLocation = value as Location?

                        if (oldValue != null && value != null) {
                            // update only the first item
                            notifyItemChanged(0)
                        } else {
                            // If either the old or the new location is null, the whole list is
                            // refreshed.
                            notifyDataSetChanged()
                        }
                    }
                }
            }

            26 -> {
                (target as PushAboAdapter).apply {
                    // The adapter receives a read-only view of the list. The cast requires a
                    // non-null MutableList.
                    submitList(Collections.unmodifiableList(value as MutableList<Abo<AboPeriod>>))
                }

            }

            27 -> {
                (target as PushEditViewModel.ActiveFlagsMediator).apply {
                    // comma-separated names of all active channel toggles
                    setValue(StringBuilder().apply {

                        // Names follow the map's iteration order, and toggles whose value is null
                        // or false are skipped. For example, A=true, B=false, C=true gives "A, C".
                        outer.channelToggles.entries.forEach {
                            if (it.value.value == true) {
                                if (isNotEmpty()) {
                                    append(", ")
                                }

                                append(it.key.name)
                            }
                        }

                    }.toString())
                }
            }

            28 -> {
                // connectionoverviewadapter setsearch button visibility
                (target as ConnectionOverviewAdapter).apply {
                    footerNode?.let {
                        it.searchButtonVisible = value as Boolean
                        // indexOf returns -1 when the footer is not among the rows, and then no
                        // item is notified.
                        with(rows.indexOf(it)) {
                            if (this >= 0) {
                                notifyItemChanged(this)
                            }
                        }
                    }
                }
            }

            else -> {
                // connectiondetailsscreen throwable
                (target as ConnectionDetailsScreen).apply {
                    UiUtils.showToast(requireContext(), ErrorMessageFormatter.formatErrorForOutput(requireContext(), value as Throwable))
                }
            }
        }
    }
}
