/*
 * Dispatches a changed value to one of many unrelated views, fragments, adapters or lambdas,
 * chosen by an integer code fixed at construction. onChanged is the only entry point. It picks a
 * branch by code, casts the stored target to that branch's type and then updates text, visibility,
 * navigation, child views or a callback. Apart from target and type, the class keeps no state of
 * its own, so each instance serves one target with one behaviour for its whole life.
 */
package talnolor

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.LinearLayout
import androidx.fragment.app.FragmentActivity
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
import de.talnolor.spf.R
import de.talnolor.spf.ui.BookingStatusView
import de.talnolor.tariff.xbook.ui.TaxiDetailBookingEntryView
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
     * branch; so do types 2, 7, 8, 9, 12, 15, 17, 19, 25 and 26, whose targets (other versions'
     * title controller, floor chooser sheet, planner header, planner flyout refresh,
     * list converter, live map toggle, Nextbike unlock, taxi zoom, journey list, push abo adapter)
     * this tree does not have.
     */
    override fun onChanged(value: Any?) {
        // Branches 1, 3, 5, 11 and 27 ignore value and work only from the target's own state; the
        // others read value through a cast.
        when (type) {
            // A null value is passed on as null text; if urlText holds no view, nothing changes.
            0 -> {
                (target as LogDetailsRequestFragment).apply {
                    (urlText.value)?.text = value as CharSequence?
                }
            }

            1 -> {
                //entrylistener
                (target as DrawerEntryHolder).apply {
                    // Each weak reference that still holds an observer receives the holder's
                    // current entries; a reference whose observer has been collected is removed
                    // from the list.
                    for (entryListWeakEntry in entryListObservers) {
                        (entryListWeakEntry.get())?.apply {
                            onEntryListChanged(entries)
                        } ?: entryListObservers.remove(entryListWeakEntry)
                    }
                }
            }

            3 -> {
                // A click on the home module's map opens the map planner or the full map.
                (target as HomeModuleMapView).apply {
                    // The planner is centred on this module's last position only if one exists.
                    if (mapPlannerEnabled) {
                        // The planner opens with a fresh configuration; locationToShow stays unset
                        // when this module has no last position.
                        val configuration = MapPlannerConfiguration()
                        val point = lastGeoPoint
                        if (point != null) {
                            configuration.locationToShow = LocationHelper.createLocation(context, point, Location.TYP_COORDINATE, -1)
                        }
                        ScreenFactory.Builder(configuration).show(dataProvider)
                    } else {
                        // mobilitymap is used if a navigation action exists for it, otherwise
                        // livemap. If neither exists, mapId is null and the click does nothing.
                        // For example, with only livemap registered, mapId is livemap and action
                        // is its action.
                        var action: NavigationAction? = NavigationActionProvider.getAction("mobilitymap")
                        val mapId: String? = if (action != null) {
                            "mobilitymap"
                        } else {
                            action = NavigationActionProvider.getAction("livemap")
                            if (action != null) "livemap" else null
                        }
                        if (mapId != null) {
                            // The view model is fetched for the new screen and reset before a
                            // position is set, so the point or current position below is applied
                            // after the reset.
                            val screen = MapScreen.createInstance(mapId)
                            val mapViewModel = MapViewModel.forScreen(activity as FragmentActivity, screen)
                            mapViewModel.resetView()
                            val point = lastGeoPoint
                            // With a last point the map shows that point; without one it shows the
                            // current position.
                            if (point != null) {
                                mapViewModel.showPosition(LocationHelper.createLocation(context, point, Location.TYP_COORDINATE, -1))
                            } else {
                                mapViewModel.showCurrentPosition()
                            }
                            // Menu actions that are navigation stacks are passed on; any other gives none.
                            (dataProvider as ScreenNavigation).replaceView(screen, action as? talnolor.NavigationAction, 12)
                        }
                    }
                }
            }

            4 -> {
                (target as HomeModuleRssView).apply {
                    // Progress is shown only for a start while messages are visible. A start while
                    // they are hidden falls to the else branch and hides progress like any other
                    // state.
                    when {
                        value is RssUpdateState.RssUpdateStarted && messagesVisible -> {
                            ViewUtils.setVisible(contentView.findViewById(R.id.home_module_progress), true)
                        }

                        else -> {
                            hideProgress()
                            if (value is RssUpdateState.RssUpdateFinished) {
                                // Nothing is reloaded when the content live data already has
                                // observers and holds this channel; progress was already hidden
                                // above.
                                if (contentLiveData?.hasObservers() == true && contentLiveData?.value?.let { it.channel.id == channelId } == true) {
                                    // already loaded
                                    return
                                }
                                // The first component of each loaded item is its channel, and the
                                // loop stops at the first one whose id matches.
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
                    // MAP_PLANNER defaults to false, so the map-screen path below is taken unless
                    // it is enabled.
                    if (TalnolorAppConfig.instance.getBoolean("MAP_PLANNER", false)) {
                        ScreenFactory.Builder(MapPlannerConfiguration()
                            .apply {
                                locationToShow = location
                            })
                            .show(viewHost)
                    } else {
                        // Same fallback as branch 3: mobilitymap first, then livemap. With
                        // neither, the pair is null and nothing is shown.
                        val navigationTargetPair = createNavigationPair("mobilitymap", "mobilitymap")
                            ?: createNavigationPair("livemap", "livemap")

                        navigationTargetPair?.let { (navigationTarget, screen) ->
                            // Menu actions that are navigation stacks are passed on; any other gives none.
                            (viewHost as ScreenNavigation).replaceView(screen, navigationTarget as? talnolor.NavigationAction, 12)

                            // Here the screen is placed first and the view model is fetched
                            // afterwards, the reverse of the order in branch 3.
                            val mapViewModel: MapViewModel = MapViewModel.forScreen(requireActivity(), screen)
                            // The second argument is false on tablet layouts and true otherwise.
                            mapViewModel.showLocation(location, !AppUtils.isTabletLayout)
                        }
                    }
                }

            }

            6 -> {
                //currentlocationobserver
                (target as FavoriteAndDistanceView).apply {
                    // The value must be a GeoPoint or null; null is passed through unchanged.
                    setCurrentLocation(value as GeoPoint?)
                }
            }

            10 -> {
                (target as JourneyFlyout).apply {
                    // The update is skipped unless recenterButton, progressBar and recenterLayout
                    // all exist. FREE shows the recenter layout; any other mode, null included,
                    // restores originalIcon and hides both the layout and the progress bar.
                    val cameraMode = value as CameraMode?
                    if (recenterButton != null && progressBar != null && recenterLayout != null) {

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
                    // resume is called on every change, whatever the value.
                    resume()
                }
            }

            13 -> {
                (target as ((Any?) -> Unit)).apply {
                    invoke(value)
                }
            }

            14 -> {
                (target as ((Float?) -> Unit)).apply {
                    // The value must be a Float or null; any other type throws at this cast before
                    // the lambda runs.
                    invoke(value as Float?)
                }
            }

            16 -> {
                (target as BookingStatusView?).let {
                    if (it != null) {
                        BookingStatusBinder(it).bindState(value as TalnolorError?)
                    }
                }
            }

            18 -> {
                (target as TaxiDetailBookingEntryView).apply {
                    setPrice(value as UsagePrice?)
                }
            }

            20 -> {
                // refreshing
                (target as SwipeRefreshLayout).apply {
                    // The value must be a non-null Boolean; null throws at this cast.
                    isRefreshing = value as Boolean
                }
            }

            21 -> {
                (target as TierBookingDetailsFragment).apply {
                   // A non-null String is required; a null value throws at this cast.
                   addCallAction(value as String)
                }
            }

            22 -> {
                // throwable
                (target as androidx.fragment.app.Fragment).apply {
                    // Any fragment works as target. The value must be a non-null Throwable, which
                    // is formatted with the fragment's context and shown as a toast.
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
                    // entryViews is emptied on every change, but child views are removed and
                    // rebuilt only for a non-empty list; a null or empty list leaves the old child
                    // views in place.
                    val navigationEntries = value as List<NavigationMenuEntry>?
                    entryViews.clear()
                    if (navigationEntries != null && navigationEntries.isNotEmpty()) {
                        removeAllViews()
                        for (entry in navigationEntries) {
                            val entryView = BottomNavigationEntryView(context)
                            // Each entry has weight 1.0, so the bar is split evenly along its
                            // orientation; for example, four entries get a quarter each.
                            entryView.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f)
                            val entryContext = entryView.context
                            entryView.entry = entry
                            // The text and icon checks are independent, so an entry implementing
                            // both interfaces gets a label, a text colour and an icon.
                            if (entry is TextualMenuEntry) {
                                entryView.setLabel(entry.getTitle(entryContext))
                                entryView.setBackgroundTextColor(entry.getTitleTextColor(entryContext))
                            }
                            if (entry is IconizedMenuEntry) {
                                entryView.setIcon(entry.getIcon(entryContext))
                            }
                            // A null background from the entry clears the view's background.
                            val background: Drawable? = entry.getBackground(entryContext)
                            entryView.background = background
                            entryView.setOnClickListener(SwitchClickListener(this, 13))
                            entryViews.add(entryView)
                            addView(entryView)
                        }
                        if (entryViews.isNotEmpty()) {
                            // The saved selection is used only when hasSavedSelection is true and
                            // savedSelection is non-null; otherwise defaultSelection is selected.
                            // For example, hasSavedSelection true with savedSelection null selects
                            // defaultSelection.
                            val selection = if (!hasSavedSelection || savedSelection == null) defaultSelection else savedSelection
                            select(selection, false, false)
                        }
                    }
                }
            }

            27 -> {
                (target as PushEditViewModel.ActiveFlagsMediator).apply {
                    // comma-separated names of all active channel toggles
                    setValue(StringBuilder().apply {

                        // Names are joined in the map's iteration order, and a separator is added
                        // only after something has been appended. For example, toggles A on, B off
                        // and C on give "A, C".
                        outer.channelToggles.entries.forEach {
                            // Comparing with true skips toggles whose value is false or null.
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
                    // Without a footer node nothing happens. The flag is still set when the footer
                    // is not displayed; indexOf then returns -1 and no item is refreshed.
                    footerNode?.let {
                        it.searchButtonVisible = value as Boolean
                        with(displayedItems.indexOf(it)) {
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
                    // Same toast as branch 22, but the target must be a ConnectionDetailsScreen
                    // and the value a non-null Throwable.
                    UiUtils.showToast(requireContext(), ErrorMessageFormatter.formatErrorForOutput(requireContext(), value as Throwable))
                }
            }
        }
    }
}
