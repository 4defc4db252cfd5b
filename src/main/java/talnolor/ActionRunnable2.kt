/*
 * Runs one of many small UI, data and navigation tasks, picked by actionId, against a target that
 * each branch casts to the type it needs. Nothing is shared between branches except the two
 * constructor values, so the instance behaves as a fixed task. A target of the wrong type for its
 * id throws ClassCastException when run() is called. Ids with no branch of their own, such as 7 or
 * anything above 26, fall into the last branch, which expects a CurrentPositionResolver.
 */
package talnolor

import de.talnolor.android.R
import de.talnolor.app.menu.adapter.DrawerEntryHolder
import de.talnolor.app.MainConfig
import de.talnolor.app.screennavigation.ScreenNavigation
import de.talnolor.data.takemethere.TakeMeThereStore
import de.talnolor.map.screen.MapScreen
import de.talnolor.tracking.Webbug
import de.talnolor.ui.notification.viewmodel.PushUpdateListener
import de.talnolor.ui.notification.viewmodel.SyncCallback
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen
import de.talnolor.ui.planner.screen.ConnectionRequestScreen
import de.talnolor.ui.takemethere.view.TakeMeThereView
import de.talnolor.ui.view.ConnectionView
import de.talnolor.utils.CurrentPositionResolver
import de.talnolor.utils.TrackingUtils
import de.talnolor.utils.getOrNull
import de.talnolor.utils.runBlockingCatchingInterruption

/**
 * Both values are fixed at construction, so every call to run() on one instance repeats the same
 * branch on the same target.
 */
class ActionRunnable2(val target: Any, val actionId: Int) : Runnable {
    override fun run() {
        when (actionId) {
            0 -> {
                val viewHolder = target as DrawerEntryHolder
                // observeForever has no lifecycle owner, so the observer stays registered until it
                // is removed. A new SwitchObserver is built on each run, so running twice
                // registers two observers.
                viewHolder.entryState.observeForever(SwitchObserver(viewHolder, 1))
            }
            1 -> {
                val navigation = target as ScreenNavigation
                // Walks the layers of the shown stack from the top down and changes only the areas
                // whose content differs from what was last applied.
                navigation.applyState()
            }
            2 -> {
                val activity = target as DialogActivityRef
                // The listener is tied to the activity's lifecycle but is built from the
                // application context rather than from the activity itself.
                activity.lifecycle.addObserver(PushUpdateListener(activity.applicationContext))
            }
            3 -> {
                val store = target as TakeMeThereStore
                // getAll() runs on the current thread, and postValue hands its result to observers
                // on the main thread. If two values are posted before that happens, only the last
                // one is delivered.
                store.liveData.postValue(store.getAll())
            }
            4 -> {
                val mTalnolorScreen = target as TalnolorScreen
                // activity is null while the screen is detached, and then nothing is invalidated.
                mTalnolorScreen.activity?.invalidateOptionsMenu()
            }
            5 -> {
                val requestFragment = target as StationBoardRequestFragment
                // The selection is reset first, to two nulls and true, and only then are the mode
                // refresh and the map clearing run.
                requestFragment.selectionState.set(StationTableParams(null, null, true))
                requestFragment.refreshMode()
                requestFragment.clearMapSelection()
            }
            6 -> {
                val listener = target as StationBoardRequestFragment.WeakResultListener
                val view = listener.viewRef.get()
                // The view is held weakly, so if it has already been collected, get() returns null
                // and nothing is re-enabled.
                view?.setEnabled(true)
            }
            8 -> {
                val flyout = target as WalkDirectionsFlyout
                flyout.zoomToBounds()
            }
            9 -> {
                val fragment = target as NetworkMapFragment
                // The spinner is switched on before the refresh starts. If the layout is null,
                // only the spinner step is skipped and refreshPlans still runs.
                fragment.swipeRefreshLayout?.isRefreshing = true
                fragment.refreshPlans()
            }
            10 -> {
                val thread = target as NetworkMapFragment.OfflinePlanLoaderThread
                // The !! throws NullPointerException if the outer fragment has no refresh layout
                // at this point.
                thread.outer.swipeRefreshLayout!!.isRefreshing = true
            }
            11 -> {
                val listener = target as INavigationListener
                listener.onNavigationEvent(NavigationEvent.NAVIGATION_STARTED)
            }
            12 -> {
                val content = target as NavigateMapContent
                content.refreshContent()
            }
            13 -> {
                val resolver = target as ConnectionResolver
                try {
                    val context = resolver.context
                    val connection = resolver.connection
                    // The call blocks this thread until reconstructConnection returns. getOrNull
                    // turns a failed result into null, and any exception thrown along the way also
                    // ends in onResult(null).
                    resolver.onResult(runBlockingCatchingInterruption { reconstructConnection(context, connection) }.getOrNull())
                } catch (e: Exception) {
                    resolver.onResult(null)
                }
            }
            14 -> {
                val fragment = target as PushIntervalFragment
                // Any earlier token is cancelled before it is replaced, and the new token is the
                // one passed to the task below.
                fragment.cancelToken?.cancel()
                fragment.cancelToken = ApplicationContextRef(fragment.context)
                val task = AboPushTask(fragment.context, fragment.cancelToken)
                val pushAbo = fragment.viewModel.createAbo()
                // When createAbo() returns null, the task is built but never started and nothing
                // is tracked, yet the new token stays stored on the fragment.
                if (pushAbo != null) {
                    task.start(pushAbo, UiThreadDispatcher(fragment))
                    // The event code is 1 for a new abo and 2 when an existing one is being
                    // edited.
                    TrackingUtils.trackPushEvent(if (!fragment.viewModel.isEditingExisting) 1 else 2, pushAbo)
                }
            }
            15 -> {
                val dispatcher = target as UiThreadDispatcher
                dispatcher.fragment.progressDialog.show()
                // The layout is set on the dialog only after show() has been called.
                dispatcher.fragment.progressDialog.setContentView(R.layout.haf_load_view)
            }
            16 -> {
                val screen = target as PushAboScreen
                // The new screen gets the hex identity hash of this screen as its first argument
                // and null as its second, and it is pushed onto the navigation stack.
                val searchScreen = PushIntervalFragment.newInstance(MapUtils.identityHashHex(screen), null)
                (screen.screenNavigation() as ScreenNavigation).navigate(searchScreen, ScreenNavigation.FLAG_PUSH)
            }
            17 -> {
                val pushUpdateListener = target as PushUpdateListener
                // The background sync starts only if the store holds at least one abo. Otherwise
                // this branch does nothing.
                if (PushAboStore.getInstance().hasAbos()) {
                    val context = pushUpdateListener.context
                    PushAboSyncer(context, ApplicationContextRef(context)).syncAbosInBackground(SyncCallback(pushUpdateListener), false)
                }
            }
            18 -> {
                val fragment = target as ConnectionDetailsScreen
                // Presses that arrive while the screen is animating are ignored entirely,
                // including the tracking event.
                if (!fragment.isAnimating) {
                    Webbug.trackEvent("map-pressed")
                    if (fragment.navigateEnabled) {
                        // The map action is disabled before the navigation map opens. If
                        // showMapAction is null, only this step is skipped.
                        fragment.showMapAction?.setEnabled(false)
                        fragment.openNavigationMap()
                    } else {
                        fragment.showMap(true)
                    }
                }
            }
            19 -> {
                val adapter = target as ConnectionOverviewAdapter
                adapter.footerNode?.let {
                    // The flag is flipped before the index lookup. If the footer is not in items,
                    // indexOf returns -1, so the flag changes but no row is redrawn.
                    it.penaltyEditorVisible = !it.penaltyEditorVisible
                    val index = adapter.items.indexOf(it)
                    if (index >= 0) {
                        adapter.notifyItemChanged(index)
                    }
                }
            }
            20 -> {
                val screen = target as ConnectionRequestScreen
                val journey = PendingJourney.journey
                if (journey != null) {
                    // The first stop of the pending journey serves both as the request location
                    // and as the request stop. Without a pending journey, no request is stored and
                    // the tab stays as it is.
                    val requestParams = RequestParams(journey.allStops.stopAt(0).location, null, null)
                    requestParams.journey = journey
                    requestParams.stop = journey.allStops.stopAt(0)
                    ConnectionRequestStore.request = requestParams
                    screen.selectTab(200)
                }
            }
            21 -> {
                val fragment = target as JourneyDetailsFragment
                // When both the config and the fragment allow the map, map setup is posted to the
                // container's queue and runs later; if the container is null, nothing is posted.
                // Otherwise loadFailed is copied to the adapter right away.
                if (MainConfig.instance.isJourneyMapEnabled() && fragment.mapEnabled) {
                    fragment.mapContainer?.post(JourneyDetailsAction(fragment, 1))
                } else {
                    fragment.adapter?.loadFailed = fragment.loadFailed
                }
                fragment.directionView?.setMessageAdapter(fragment.headerInfoAdapter)
                fragment.adapter?.let {
                    // The error row shows only when loading did not fail and there is still no
                    // journey.
                    it.showError = !fragment.loadFailed && fragment.journey == null
                    if (fragment.quickActions == null) {
                        // The quick-action object is created on first use and reused on every
                        // later run.
                        fragment.quickActions = fragment.MapQuickAction()
                    }
                    it.quickActionListener = fragment.quickActions
                    it.mapButtonEnabled = fragment.isDataAvailable()
                }
                fragment.textJourneySetPush?.also {
                    fragment.updateSubscribeButton(it)
                }
                (fragment.parentFragment as? StopDetailFragment)?.let { parent ->
                    // The callback is the parent's own inner CallbackImpl, so its outer screen is the parent.
                    parent.updateMenuVisibility()
                }
                // The full redraw comes last, after every adapter field above has been set.
                fragment.adapter?.notifyDataSetChanged()
            }
            22 -> {
                val fragment = target as StopDetailFragment
                if (!fragment.transitionAnimated) {
                    // Skipped while the transition animation is running. The !! throws if
                    // detailsFragment is still null here.
                    fragment.showFragment(fragment.detailsFragment!!, true)
                }
            }
            23 -> {
                val settings = target as SettingsFragment
                settings.trackButtonPressed("tutorial")
                TutorialDialog(settings.requireActivity()).show()
            }
            24 -> {
                val view = target as TakeMeThereView
                // The view's single observer instance is registered. LiveData ignores a repeated
                // observeForever call for the same observer, so running this again does not add a
                // second one.
                TakeMeThereStore.getInstance().getAllLive().observeForever(view.observer)
            }
            25 -> {
                val editor = target as TakeMeThereEditController
                editor.close()
            }
            26 -> {
                val connectionView = target as ConnectionView
                // The tariff boxes are cleared, and the focus chain and the IR tariff texts are
                // then reset to all nulls.
                connectionView.clearTariffBoxes()
                connectionView.setNextFocusableBoxes(null, null, null)
                connectionView.updateIRTariffTexts(null, null, null, null, null, null)
            }
            else -> {
                val resolver = target as CurrentPositionResolver

                // The dialog appears only when no position was found and the resolver asks for a
                // timeout dialog.
                if (!resolver.positionFound && resolver.showTimeoutDialog) {
                    // Show error dialog
                    val builder = androidx.appcompat.app.AlertDialog.Builder(resolver.context)
                    builder.setMessage(de.talnolor.common.R.string.haf_error_current_position_timeout)
                    // A null listener means the OK button only closes the dialog.
                    builder.setPositiveButton(de.talnolor.common.R.string.haf_ok, null)
                    builder.show()
                }
            }
        }
    }
}
