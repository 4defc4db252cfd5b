/*
 * Runs one of many small actions on a stored target object, chosen by an integer id each time the
 * runnable runs. Each branch casts target to the type its id expects, then opens a screen, calls a
 * method or reports a result on it. Only the callers keep each id paired with the right target
 * type; PushCenterMainScreen, for example, passes itself with id 22. A mismatched pair fails with
 * a ClassCastException inside run.
 */
package talnolor

import android.content.Context
import android.os.Bundle
import android.os.Trace
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityNodeInfo
import de.talnolor.android.map.R
import de.talnolor.app.dataflow.FragmentResultManager
import de.talnolor.app.screennavigation.ScreenNavigation
import de.talnolor.googlemap.component.GoogleMapComponent
import de.talnolor.haconmap.component.HaconMapComponent
import de.talnolor.location.LocationScreen
import de.talnolor.maps.view.DefaultMapContent
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen
import de.talnolor.utils.PerlUpdater
import de.talnolor.utils.putRequestParams
import java.util.Arrays
import java.util.Collections

/**
 * Runs one of several small tasks on [target]; [taskId] selects the task.
 */
class MapLoadedRunnable(
    val target: Any,
    val taskId: Int
) : Runnable {

    /**
     * Dispatches on taskId at every run and caches nothing between runs, so the same instance can
     * be posted repeatedly.
     */
    override fun run() {
        when (taskId) {
            7 -> (target as EventOverviewScreen).apply {
                showMapFragment()
            }
            8 -> GoogleMapComponent.runOnDestroy(target as GoogleMapComponent)
            10 -> (target as HomeFragment).apply {
                (viewNavigator as ScreenNavigation).showScreen(HomeScreenEditorFragment(), ScreenNavigation.FLAG_PUSH)
            }
            12 -> (target as StationBoardRequestFragment).apply {
                openOptions()
            }
            13 -> (target as StationTableShortcutScreen).apply {
                val request = shortcutRequest
                // Leaves run without delivering anything when there is no shortcut request or the
                // request has no parameters.
                val requestParams = request?.requestParams ?: return
                shortcutEditor.deliver(requestParams)
            }
            14 -> NetworkMapCache.setActive(target as NetworkMapCache, true)
            16 -> (target as ReachabilityLayer).apply {
                // The caller is told of the failure first, then a dialog with only an OK button is
                // shown; with a null listener, the button just closes the dialog.
                notifyResult(false)
                androidx.appcompat.app.AlertDialog.Builder(context).apply {
                    setMessage(R.string.haf_map_reachability_not_available_error)
                    setPositiveButton(R.string.haf_ok, null)
                }.show()
            }
            17 -> (target as DefaultMapContent).apply {
                // Moves accessibility focus to the side drawer button and then sends a selected
                // event for it, so accessibility services are pointed at it.
                sideDrawerButton.performAccessibilityAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null)
                sideDrawerButton.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED)
            }
            18 -> (target as BaseNavigator).listener.onFinished()
            19 -> (target as NavigationDetailsScreen).apply {
                navigateAction.setEnabled(false)
                // arguments!! throws if the screen has no arguments; when the flag is set, the
                // details action goes back instead of opening connection details.
                if (arguments!!.getBoolean("de.talnolor.navigation.map.ARG_DETAILS_ACTION_AS_BACK")) {
                    (viewNavigator as ScreenNavigation).goBack()
                } else {
                    val result = connection
                    // Request parameters are read from navigator's session and go into the bundle
                    // only when present, while the new screen is pushed on viewNavigator.
                    val requestParams = navigator?.session
                    val navigator = viewNavigator
                    val hostActivity = requireActivity()
                    val bundle = Bundle()
                    if (requestParams != null) {
                        bundle.putRequestParams("de.talnolor.arguments.details.requestParams", requestParams)
                    }
                    bundle.putBoolean("de.talnolor.arguments.details.mapActionAsBack", true)
                    val screen = ConnectionDetailsScreen()
                    screen.arguments = bundle
                    // Hand the connection to the overview view model in the details screen's scope
                    if (hostActivity != null && result != null) {
                        // The bundle was just built without this key, so the lookup yields null
                        // and a fresh scope is made for the details screen.
                        var scope = screen.requireArguments()
                            .getString("de.talnolor.planner.overview.viewmodel_scope")
                        if (scope == null) {
                            scope = TalnolorViewModels.talnolorViewModelScope(screen)
                        }
                        val screenArguments = screen.requireArguments()
                        // The scope is stored in the screen's arguments under the same key it was
                        // looked up with, which ties the view model below to this screen.
                        screenArguments.putString("de.talnolor.planner.overview.viewmodel_scope", scope)
                        // getBoolean returns false for the absent enable_groups key, so the
                        // default overview model is chosen here.
                        val modelClass: Class<out ConnectionOverviewViewModel> =
                            if (screenArguments.getBoolean("de.talnolor.planner.overview.enable_groups")) GroupedConnectionOverviewViewModel::class.java
                            else DefaultConnectionOverviewViewModel::class.java
                        // The connection is selected on the model before the screen is pushed.
                        hostActivity.scopedViewModelFactory(screen, scope).get(modelClass)
                            .selectConnection(result, null)
                    }
                    (navigator as ScreenNavigation).navigateTo(screen, null, ScreenNavigation.FLAG_PUSH)
                }

            }
            20 -> (target as DialRequestFragment).apply {
                // The dial's "edit favorites" action: its favorites are the take-me-there items.
                (viewNavigator as ScreenNavigation).showScreen(TakeMeThereListScreen(), ScreenNavigation.FLAG_PUSH)
            }
            21 -> (target as FilterRunnable).apply {
                // Reports the search as failed because start or target input is incomplete, with
                // no further detail.
                callback.onFailure(
                    request,
                    SearchProblem.INPUT_INCOMPLETE_START_TARGET,
                    null
                )
            }
            22 -> (target as PushCenterMainScreen).apply {
                (viewNavigator as ScreenNavigation).showScreen(PushRegionChannelsScreen(), ScreenNavigation.FLAG_PUSH)
            }
            24 -> (target as ConnectionOverviewFragment).apply {
                refreshRequest()
            }
            else -> (target as PerlUpdater).apply {
                update()
                // After updating, posts a ViewRunnable with id 0 on the updater's handler, to run
                // 800 ms later.
                handler.postDelayed(ViewRunnable(this, 0), 800L)
            }
        }
    }

}
