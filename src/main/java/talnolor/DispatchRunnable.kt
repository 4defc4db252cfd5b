package talnolor

import android.os.RemoteException
import android.text.InputType
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import de.talnolor.app.MainConfig
import de.talnolor.app.menu.TalnolorDrawerProvider
import de.talnolor.app.menu.NavigationAction
import de.talnolor.app.menu.NavigationActionProvider
import de.talnolor.app.menu.NavigationMenuProvider
import de.talnolor.haconmap.component.HaconMapComponent
import de.talnolor.location.LocationScreen
import de.talnolor.location.info.LineStatusLineView
import de.talnolor.maps.flyout.Flyout
import de.talnolor.spf.R
import de.talnolor.ticketing.web.TicketStorage
import de.talnolor.tracking.Webbug
import de.talnolor.ui.planner.screen.ConnectionRequestScreen
import de.talnolor.ui.view.ArrowView
import de.talnolor.ui.view.EmptyAdapterView
import de.talnolor.ui.view.ProductLineView
import de.talnolor.utils.CurrentPositionResolver
import de.talnolor.utils.LocationUtils
import de.talnolor.utils.PushUtils
import de.talnolor.utils.ViewUtils
import java.util.Collections
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Runs one of several unrelated actions chosen by mode. The target must be the type that mode
 * casts to, or run() throws ClassCastException. Mode 14 and any mode above 28 fall through to the
 * last branch.
 */
class DispatchRunnable(
    val target: Any,
    val mode: Int,
) : Runnable {
    /**
     * Start execution.
     */
    override fun run() {
        when (mode) {

            0 -> (target as androidx.emoji2.text.e.b).c()
            1 -> {
                target as ResultHolder2
                // Reports success with a fixed message and an empty, immutable list.
                target.callbackHolder.onResult("TRANSACTION SUCCESSFUL", Collections.emptyList())
            }
            2 -> {
                target as TalnolorBaseActivity
                // Prefers the MAIN screen and uses the DETAILS screen only when MAIN is absent.
                var view =
                    target.navigation.getScreen(TalnolorViewHost.ViewMode.MAIN)
                val detValue =
                    target.navigation.getScreen(TalnolorViewHost.ViewMode.DETAILS)
                if (view == null) {
                    view = detValue
                }

                var title: String? = null
                val navDrawerManager =
                    target.navigationDrawerManager
                if (navDrawerManager != null) {
                    navDrawerManager.setActiveItem(
                        target.navigation.currentScreen.tag,
                    )
                    // Dialog screens leave the title unchanged. Without the NAV_VIEW_TITLE_IN_AB
                    // flag the drawer title is cleared to null.
                    if (view != null && !view.getShowsDialog()) {
                        navDrawerManager.setTitle(
                            if (TalnolorAppConfig.instance2.getBoolean("NAV_VIEW_TITLE_IN_AB", false)) {
                                view.title
                            } else {
                                null
                            },
                        )
                    }
                } else {
                    if (view != null && !view.getShowsDialog() && TalnolorAppConfig.instance2.getBoolean("NAV_VIEW_TITLE_IN_AB", false)) {
                        title = view.title
                    }

                    // first check if given title is not empty
                    if (!TextUtils.isEmpty(title)) {
                        target.setTitle(title)
                    } else {
                        val navAction: NavigationAction? =
                            NavigationActionProvider.getAction(
                                target.navigation.currentScreen.tag,
                            )
                        if (navAction != null) {
                            target.setTitle(navAction.title)
                        }
                    }
                    val toolbar = target.getToolbar()
                    if (toolbar != null) {
                        // Back is enabled only with an external menu provider and when more than
                        // one screen is open.
                        if (target.externalMenuProvider != null) {
                            toolbar.setBackButtonEnabled(
                                target.navigation.getScreenCount() > 1,
                            )
                        }
                    }
                }
                // Runs in both branches, whether or not a drawer manager exists.
                val externalMenuProvider: NavigationMenuProvider? =
                    target.externalMenuProvider
                externalMenuProvider?.onItemSelected(
                    target,
                    target.navigation.currentScreen.tag,
                )
            }
            3 -> TalnolorDrawerProvider.refreshDrawer(target as TalnolorDrawerProvider)
            4 -> {
                target as EventOverviewScreen
                if (target.mapContainer != null) {
                    target.mapContainer!!.setVisibility(View.GONE)
                }
                val mapScreen: Fragment? =
                    target.mapScreen
                if (mapScreen != null) {
                    val ft: FragmentTransaction =
                        target.getChildFragmentManager().beginTransaction()
                    ft.remove(mapScreen)
                    ft.commit()
                }
                if (target.eventList != null) {
                    target.eventList!!.setVisibility(View.VISIBLE)
                }
                // Reset before updateMenuVisibility so that the menu update runs with the list
                // state.
                target.mapShown = false
                target.updateMenuVisibility()
                Webbug.trackScreen(
                    target.requireActivity(),
                    "events-main-list",
                )
            }
            5 ->
                (target as WebViewScreen).webView?.reload()
            6 -> {
                val tile = target as TileOverlayWrapper
                try {
                    tile.delegate.clearTileCache()
                } catch (e: RemoteException) {
                    // The remote failure is rethrown as an unchecked map exception instead of
                    // being swallowed.
                    throw MapRuntimeException(e)
                }
            }

            7 -> HaconMapComponent.process(target as MapRequest)
            8 -> {
                val adapter = target as StationItemAdapter
                // Cleared first so that a rebuild replaces the old entries instead of appending to
                // them.
                adapter.displayItems.clear()
                // A negative productFilter lists favorites instead of locations. Zero accepts
                // every location. A positive value is a bitmask: with filter 6, productMask 4
                // passes and mask 1 is dropped.
                if (adapter.productFilter >= 0) {
                    var i = 0
                    while (i < adapter.locations.size) {
                        val loc = adapter.locations[i]
                        if (adapter.productFilter == 0 || adapter.productFilter > 0 && loc.productMask and adapter.productFilter != 0) {
                            // A location whose index has no StationItem is skipped. Only added
                            // items count toward the cap.
                            if (adapter.stationItems.size > i) {
                                val item = adapter.stationItems[i]
                                item.setProductFilter(adapter.productFilter)
                                // With insertFirst, each item goes to index 0, so the list ends up
                                // in reverse of the source order.
                                if (adapter.insertFirst) {
                                    adapter.displayItems.add(
                                        0,
                                        item,
                                    )
                                } else {
                                    adapter.displayItems.add(
                                        item,
                                    )
                                }
                            }
                            // at most 15 entries are shown
                            if (adapter.displayItems.size >= 15) {
                                break
                            }
                        }
                        i++
                    }
                } else {
                    val favorites = LocationUtils.getFavoriteStations()
                    // sort by distance
                    if (adapter.positioning != null) {
                        Collections.sort(
                            favorites,
                            LocationUtils.DistanceComparator(
                                adapter.positioning,
                            ),
                        )
                    }

                    // Caps favorites at 15, the same limit as the filtered list.
                    val maxCount =
                        Math.min(15, favorites.size)
                    for (i in 0 until maxCount) {
                        val item = StationItem(
                            adapter.context,
                            adapter.callback,
                            favorites[i], adapter.settings,
                        )
                        item.setProductFilter(0)
                        if (adapter.insertFirst) {
                            adapter.displayItems.add(
                                0, item,
                            )
                        } else {
                            adapter.displayItems.add(
                                item,
                            )
                        }
                    }
                }
                adapter.notifyDataSetChanged()
            }
            9 -> {
                target as LocationScreen
                target.viewModel.loadingState.setValue(false)
            }
            10 -> {
                target as LineStatusLineView
                target.updateViewContent()
            }
            11 -> (target as StationBoardRequestFragment).presenter.refresh()
            12 -> (target as Flyout).update()
            13 -> PushUtils.showMissingDataMessage((target as NavigationStore).context, true)
            15 -> {
                target as FilterRunnable
                target.callback
                    .onError(
                        target.request,
                        SearchProblem.INPUT_INCOMPLETE_START,
                        null,
                    )
            }
            16 -> for (listener in (target as TicketStorage).listeners) {
                listener.onTicketsChanged()
            }
            17 -> {
                target as ConnectionListFragment
                val deleteHistoryDialog = ConfirmationDialog(target.getContext(), MultiCallbackAdapter2(target, 16), R.string.haf_delete_history_confirm, 0)
                deleteHistoryDialog.dialog.show()
            }
            18 -> {
                val toggleJob = target as ToggleJob
                // GlobalScope is not cancelled with any screen, so the job runs on the main thread
                // even after its caller is gone.
                GlobalScope.launch(Dispatchers.Main) {
                    toggleJob.execute()
                }
            }
            19 -> (target as PushCenterMainScreen).setRefreshEnabled(true)
            20 -> {
                target as LoadingDialogHolder
                target.host.loadingDialog.show()
                target.host.loadingDialog.setContentView(de.talnolor.android.R.layout.haf_load_view)
            }
            21 -> {
                target as RetryLoadingDialogHolder
                target.host.dialog.show()
                target.host.dialog.setContentView(de.talnolor.android.R.layout.haf_load_view)
            }
            22 -> {
                // Resets the request before leaving, so the screen is not left holding the old
                // request.
                target as ConnectionRequestScreen
                target.requestActions.resetRequest()
                target.parentNavigation?.handleBackAction()
            }
            23 -> {
                target as JourneyDetailsScreen
                // Nothing is updated unless the screen is resumed.
                if (target.isResumed) {
                    if (target.journeyHeadView != null) {
                        target.journeyHeadView!!.setJourney(
                            target.journey, TalnolorAppConfig.instance2.getBoolean("JOURNEY_DETAILS_SHOW_OPERATOR", false),
                        )
                    }
                    ViewUtils.setVisible(target.takeAsMyTrainButton, target.canTakeAsMyTrain())
                    // The offline view shows only for a complete stop sequence when the search
                    // method is not OFFLINE.
                    ViewUtils.setVisible(
                        target.offlineView,
                        target.isStopSequenceComplete() &&
                            MainConfig.instance.getSearchMethod()
                        != MainConfig.SearchMethod.OFFLINE,
                    )
                    ViewUtils.setVisible(target.useAsDepartureButton, target.isLegacyLayout())
                }
            }
            24 -> {
                target as SettingsFragment
                target.trackButtonPressed("feedback")
                SmartReviewManager.sendFeedbackMail(target.getContext())
            }
            25 -> (target as ArrowView).update()
            26 -> {
                target as EmptyAdapterView
                // The empty view and the list are always shown exclusively.
                target.emptyView.setVisibility(
                    if (target.isEmpty) View.VISIBLE else View.GONE,
                )
                target.listView.setVisibility(
                    if (target.isEmpty) View.GONE else View.VISIBLE,
                )
            }
            27 -> {
                target as ProductLineView
                // Skipped for a finishing or destroyed activity. If state was already saved, the
                // map stays in place.
                if (target.mapScreen != null && !target.getHostActivity()
                        .isFinishing() && !target.getHostActivity().isDestroyed()
                ) {
                    val fm: FragmentManager =
                        target.getHostActivity().supportFragmentManager
                    if (!fm.isStateSaved) {
                        val ft =
                            fm.beginTransaction()
                        // The removal is not put on the back stack, so Back cannot bring the map
                        // back.
                        ft.disallowAddToBackStack()
                        ft.remove(target.mapScreen)
                        ft.commitAllowingStateLoss()
                    }
                }
            }
            28 -> {
                target as PasswordPrompt
                // Only every third run checks the password: starting from 3, the counter reaches 0
                // on the third call and is then reset to 3.
                if (--target.counter == 0) {
                    val pref = PreferenceHelper.getPreferences(target.context)
                    val tryPass = pref.getString("log_screen_pass", null)
                    // The prompt appears only when the stored value fails the check, including
                    // when nothing is stored.
                    if (!target.checkPassword(tryPass)) {
                        val input = EditText(target.context)
                        input.inputType = InputType.TYPE_CLASS_NUMBER
                        val builder: AlertDialog.Builder =
                            AlertDialog.Builder(target.context)
                        builder.setTitle(R.string.haf_log_pass_prompt)
                        builder.setView(input)
                        builder.setPositiveButton(
                            R.string.haf_ok,
                            PasswordDialogListener(target, input),
                        )
                        builder.show()
                    }
                    target.counter = 3
                }
            }
            else -> {
                target as CurrentPositionResolver
                // The error dialog appears only while unresolved and when permission was denied or
                // the location service is off.
                if (!target.resolved && (
                        target.permissionDenied ||
                            target.serviceDisabled
                    )
                ) {
                    PlatformKitHolder.platformKit
                        .showLocationServiceErrorDialog(
                            target.context,
                        )
                }
            }
        }
    }
}
