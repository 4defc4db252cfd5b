/*
 * Each mode casts target to a different activity, screen, view or helper and calls into it on the
 * running thread. Most branches only refresh titles, content or visibility from the target's
 * current fields, while a few open a dialog, report a search failure, send feedback or go back.
 * The instance keeps no state of its own, so each run reads whatever the target holds at that
 * moment.
 */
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
 * last branch, and so do modes 0, 1, 4, 7, 8, 11, 13, 21, 27 and 28, which served classes or
 * members this tree does not have (emoji2 internals, another version's purchase database, the
 * events list action that EventOverviewScreen now holds itself, map request queue, station item
 * list, station board presenter, navigation store, retry dialog, map holder and log screen password
 * prompt).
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

            2 -> {
                target as TalnolorBaseActivity
                // The MAIN screen is preferred, and the DETAILS screen is used only when there is
                // no MAIN screen.
                var view =
                    target.navigation.getScreen(TalnolorViewHost.ViewMode.MAIN)
                val detValue =
                    target.navigation.getScreen(TalnolorViewHost.ViewMode.DETAILS)
                if (view == null) {
                    view = detValue
                }

                // Title stays null on the drawer path and is only filled on the path without a
                // drawer manager.
                var title: String? = null
                val navDrawerManager =
                    target.navigationDrawerManager
                // With a drawer manager, the drawer gets the active item and title; without one,
                // the activity title and toolbar are set directly.
                if (navDrawerManager != null) {
                    navDrawerManager.setActiveItem(
                        target.navigation.currentScreen.tag,
                    )
                    // Screens shown as dialogs, or no screen at all, leave the drawer title
                    // unchanged.
                    if (view != null && !view.getShowsDialog()) {
                        // With NAV_VIEW_TITLE_IN_AB off, the drawer gets null instead of the
                        // screen's title.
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
                        target.setTitle(title!!)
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
                        // The back button is set only when an external menu provider exists: 2
                        // screens enable it, 1 disables it.
                        if (target.externalMenuProvider != null) {
                            toolbar.setBackButtonEnabled(
                                target.navigation.getScreenCount() > 1,
                            )
                        }
                    }
                }
                val externalMenuProvider: NavigationMenuProvider? =
                    target.externalMenuProvider
                // Runs on both paths, so the provider always learns the current tag after the
                // title is settled.
                externalMenuProvider?.onItemSelected(
                    target,
                    target.navigation.currentScreen.tag,
                )
            }
            3 -> TalnolorDrawerProvider.refreshDrawer(target as TalnolorDrawerProvider)
            5 ->
                (target as WebViewScreen).webView?.reload()
            6 -> {
                val tile = target as TileOverlayWrapper
                try {
                    // RemoteException is checked, so it is wrapped in MapRuntimeException and
                    // reaches the caller of run() unchecked.
                    tile.delegate.clearTileCache()
                } catch (e: RemoteException) {
                    throw MapRuntimeException(e)
                }
            }

            9 -> {
                target as LocationScreen
                // "Show list": the product filter is switched off, which hides the map again. The
                // screen's view model is the one scoped to it.
                LocationDetailsViewModel.createFromScreen(target.requireActivity(), target).filterSource.value = false
            }
            10 -> {
                target as LineStatusLineView
                target.updateViewContent()
            }
            12 -> (target as Flyout).update()
            15 -> {
                target as FilterRunnable
                // Reports the request as failed because its start input is incomplete, with null
                // as the third argument.
                target.callback
                    .onFailure(
                        target.request,
                        SearchProblem.INPUT_INCOMPLETE_START,
                        null,
                    )
            }
            // Every listener is told in list order that the stored tickets changed.
            16 -> for (listener in (target as TicketStorage).listeners) {
                listener.onTicketsChanged()
            }
            17 -> {
                target as HistoryListFragment
                // Only a yes deletes every entry of the tab's history.
                val listener = object : ConfirmDialog.Listener {
                    override fun onResult(positive: Boolean, i: Int) {
                        // The source is read when the dialog is answered, not when it is built, so
                        // a controller cleared meanwhile means nothing is removed.
                        val source = target.searchController?.source
                        if (positive && source != null) {
                            // Each item is removed by its key, one at a time.
                            source.getItems().forEach { source.remove(it.key) }
                        }
                    }
                }
                val deleteHistoryDialog = ConfirmDialog(target.getContext(), listener, R.string.haf_delete, R.string.haf_delete_history_confirm, 0)
                deleteHistoryDialog.dialog.show()
            }
            19 -> (target as PushCenterMainScreen).setRefreshEnabled(true)
            20 -> {
                // The screen's loading dialog, if it has one, is shown with the loading view.
                val dialog = (target as TalnolorScreen).loadingDialog
                // Without a loading dialog the mode does nothing.
                if (dialog != null) {
                    dialog.show()
                    // The content is replaced by the load view after show(), so the dialog
                    // displays that layout.
                    dialog.setContentView(de.talnolor.android.R.layout.haf_load_view)
                }
            }
            22 -> {
                target as ConnectionRequestScreen
                // The request is reset before going back; with no parent navigation only the reset
                // happens.
                target.requestActions.resetRequest()
                target.parentNavigation?.handleBackAction()
            }
            23 -> {
                target as JourneyDetailsScreen
                // Nothing is updated unless the screen is resumed.
                if (target.isResumed) {
                    if (target.journeyHeadView != null) {
                        // The second argument takes the JOURNEY_DETAILS_SHOW_OPERATOR flag, off
                        // when unset.
                        target.journeyHeadView!!.setJourney(
                            target.journey, TalnolorAppConfig.instance2.getBoolean("JOURNEY_DETAILS_SHOW_OPERATOR", false),
                        )
                    }
                    ViewUtils.setVisible(target.takeAsMyTrainButton, target.canTakeAsMyTrain())
                    // The offline view shows only if the stop sequence is complete and the search
                    // method is not OFFLINE; a complete sequence under OFFLINE search stays
                    // hidden.
                    ViewUtils.setVisible(
                        target.offlineView,
                        target.isStopSequenceComplete &&
                            MainConfig.instance.getSearchMethod()
                        != MainConfig.SearchMethod.OFFLINE,
                    )
                    // The departure button is shown only in the legacy layout.
                    ViewUtils.setVisible(target.useAsDepartureButton, target.isLegacyLayout())
                }
            }
            24 -> {
                target as SettingsFragment
                // The press is tracked before the feedback mail is started.
                target.trackButtonPressed("feedback")
                SmartReviewManager.sendFeedbackMail(target.getContext())
            }
            25 -> (target as ArrowView).update()
            26 -> {
                target as EmptyAdapterView
                // Exactly one of the empty view and the list is visible: isEmpty true shows the
                // empty view and hides the list, and false does the reverse.
                target.emptyView.setVisibility(
                    if (target.isEmpty) View.VISIBLE else View.GONE,
                )
                target.listView.setVisibility(
                    if (target.isEmpty) View.GONE else View.VISIBLE,
                )
            }
            else -> {
                // Every mode without its own branch lands here, so target must be a
                // CurrentPositionResolver or the cast throws.
                target as CurrentPositionResolver
                // Example: resolved false with permissionDenied false and serviceDisabled true
                // shows the dialog; resolved true never does, whatever the other two flags are.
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
