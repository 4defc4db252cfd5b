/*
 * Packs many unrelated one-shot tasks into one Runnable, chosen by the integer type and fed two
 * untyped arguments. Each branch casts first and second to the types it needs, so a mismatched
 * pair throws ClassCastException when the task runs, not when it is built. A type with no branch
 * does nothing. Some branches hand their work to another runnable or to the main looper, so those
 * effects arrive after run returns.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package talnolor

import android.app.Activity
import android.app.Dialog
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.window.layout.SidecarWindowBackend
import androidx.window.layout.WindowLayoutInfo
import de.talnolor.R
import de.talnolor.data.Location
import de.talnolor.home.view.HomeModuleActiveConnectionView
import de.talnolor.positioning.ILocationServiceListener
import de.talnolor.reviews.view.SmartReviewView
import de.talnolor.tariff.xbook.ui.ExternalLinkTaxiBookingViewModel
import de.talnolor.ui.planner.screen.CombinedConnectionDepartureScreen
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen
import de.talnolor.utils.AppUtils

/**
 * Runs one of several small tasks, selected by [type], on the given pair of objects.
 */
class TaskRunnable(
        val first: Any?,
        val second: Any?,
        val type: Int
) : Runnable {

    /**
     * The arguments arrive in the order flyout, name but are stored swapped: the name becomes
     * first and the flyout becomes second, for branch 8.
     */
    constructor(second: DetailedLocationFlyout, first: String) : this(first, second, 8)

    override fun run() {
        when (type) {
            0 -> {
                val tag = first as String
                val policy = second as Violation
                // The violation is logged and then rethrown, so this branch always ends the run
                // with that exception.
                Log.e("FragmentStrictMode", "Policy violation with PENALTY_DEATH in $tag", policy)
                throw policy
            }
            1 -> {
                (first as SidecarWindowBackend.WindowLayoutChangeCallbackWrapper).callback.accept(
                        second as WindowLayoutInfo
                )
            }
            2 -> {
                // Startup-finished branch: it enables back navigation, builds the content, and
                // sets up default stacks before a review dialog may appear.
                val startupListener = first as HostActivity.StartupFinishedListener
                val smartReviewManager = second as SmartReviewManager
                val activity = startupListener.context
                activity.backPressEnabled = true
                activity.setupContent()
                // A true result from handleIntent leaves a pending-intent mark on the activity.
                if (startupListener.context.handleIntent()) {
                    startupListener.context.intentPending = true
                }
                val navigation = startupListener.context.navigation
                // The main stack is set as the root and current stack only where none is set yet,
                // so stacks chosen earlier are kept.
                if (navigation.rootStackAction == null) {
                    navigation.rootStackAction = haf.ConnectionListScreen.mainStackAction
                }
                val currentNavigation = startupListener.context.navigation
                if (currentNavigation.currentStackAction == null) {
                    currentNavigation.setCurrentStackAction(haf.ConnectionListScreen.mainStackAction)
                }
                startupListener.context.window.decorView.setBackgroundResource(R.drawable.haf_background_window)
                // The review dialog needs both a pending feedback request and the config flag,
                // which defaults to false when absent.
                if (smartReviewManager.shouldShowFeedback() && TalnolorAppConfig.instance.getBoolean(
                                "SMARTREVIEW_AS_DIALOG",
                                false
                        )
                ) {
                    val context = startupListener.context
                    // Runs as review task 3 once the dialog is dismissed.
                    val dismissTask = ReviewTask(smartReviewManager, 3)
                    val reviewView = LayoutInflater.from(context)
                            .inflate(de.talnolor.android.R.layout.haf_view_smart_review_dialog, null) as SmartReviewView
                    val dialog = AlertDialog.Builder(context)
                            .setView(reviewView)
                            .setOnDismissListener(ReviewDismissListener(dismissTask))
                            .create()
                    // The review view gets the dialog so that its state changes can act on the
                    // dialog.
                    reviewView.setStateChangedListener(ReviewStateListener(dialog))
                    dialog.show()
                }
            }
            3 -> {
                val task = first as TutorialStartTask
                val dialog: Dialog = TutorialDialog(second as Activity)
                // Dismissing the tutorial hands control back to the start task.
                dialog.setOnDismissListener(TutorialDismissListener(task))
                dialog.show()
            }
            4 -> {
                val action = first as MenuAction
                val item = second as MenuItem
                // Copies the action's current enabled and visible state onto the menu item.
                item.setEnabled(action.isEnabled())
                item.setVisible(action.isVisible())
            }
            5 -> {
                val view = first as HomeModuleActiveConnectionView
                val data = second as Connection?
                view.loadingIndicator?.visibility = View.GONE
                if (data != null) {
                    view.noContentLayout?.visibility = View.GONE
                    view.contentView2?.run {
                        setConnection(view.buildHeaderData(data), data, -1, false, false, null,
                                  "HomeFavoriteJourneysJourneyInfo", null)
                        visibility = View.VISIBLE
                        setWalkInfoVisible(false)
                        setTravelInfosFixLinesCount(2)
                    }
                } else {
                    // A null connection shows the empty layout and error text and hides both the
                    // connection and header views.
                    view.noContentLayout?.visibility = View.VISIBLE
                    view.errorText?.visibility = View.VISIBLE
                    view.contentView2?.visibility = View.GONE
                    view.headerView?.visibility = View.GONE
                }
                view.invalidate()
            }
            6 -> {
                val updater = first as NearbyPoiUpdater
                @Suppress("UNCHECKED_CAST")
                val locations = second as List<Location>?
                updater.view.adapter.setLocations(locations, updater.view.itemClickListener)
                updater.view.setPagerVisible(true)
                // A null list counts as empty, the same as a list with no elements.
                updater.view.showState(false, locations.isNullOrEmpty())
            }
            7 -> {
                val task = first as NetworkMapCache
                val error = second as LoadError
                // Every registered callback gets the error before the cache's loading flag is
                // cleared.
                for (callback in task.callbacks) {
                    callback.onError(error)
                }
                NetworkMapCache.setLoading(task, false)
            }
            8 -> {
                val cfg = second as DetailedLocationFlyout
                val name = first as String
                val provider = cfg.pendingRequest
                // The old layer is removed first so that the map does not show the layers of two
                // providers.
                if (provider != null) {
                    provider.removeFrom(cfg.mapViewModel)
                    cfg.pendingRequest = null
                }
                // The double-bang operators throw if the flyout has no activity or map
                // configuration. The new provider is stored as pending before it is attached, so
                // the next run can remove it.
                MapConfigManager.createServiceAreaProvider(cfg.activity!!, cfg.mapConfiguration!!.key, name)
                        .also { cfg.pendingRequest = it }
                        .attachTo(cfg.mapViewModel)
            }
            10 -> {
                (first as RequestCallback).onError(second as LoadError)
            }
            11 -> {
                (first as ExternalLinkTaxiBookingViewModel).startConnectionSearch(second as RequestParams)
            }
            12 -> {
                (first as TaxiBookingFragment).view?.findViewById<TextView>(de.talnolor.android.R.id.text_input_start)?.apply {
                    text = (second as Location).name
                }
            }
            13 -> {
                (first as PushIntervalErrorHandler).fragment.progressDialog.dismiss()
                PushIntervalFragment.showPushError(first.fragment, second as CharSequence)
            }
            14 -> {
                val fragment = first as PushSubscriptionsFragment
                val alarm = second as AlarmType
                // Posting to the root view defers the reminder task to a later pass of that view's
                // message queue.
                fragment.rootView.post(ReminderTaskRunnable(fragment, alarm, 12))
            }
            15 -> {
                val screen = first as CombinedConnectionDepartureScreen
                val configuration = second as TripPlannerConfiguration
                // Forwards to task 16 on the main thread, whatever thread runs this branch.
                Handler(Looper.getMainLooper()).post(MultiTaskRunnable(screen, configuration, 16))
            }
            16 -> {
                (first as ConnectionDetailsScreen).subscribePush((second as MonitorSubscription?)?.id)
            }
            17 -> {
                (first as ConnectionDetailsScreen).subscribeConnectionPush(second as Connection)
            }
        }
    }
}
