/*
 * Runs one UI action chosen by an integer code and casts the stored target to the type that code
 * expects. A target of any other type fails with a cast exception at run time. Codes that are not
 * listed, such as 5, 6 or 14 through 17, reach the last branch, which treats the target as a View.
 */
package talnolor

import android.os.Bundle
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityNodeInfo

import de.talnolor.android.R
import de.talnolor.app.dataflow.FragmentResultManager
import de.talnolor.app.screennavigation.ScreenNavigation
import de.talnolor.googlemap.component.GoogleMapComponent
import de.talnolor.haconmap.component.HaconMapComponent
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.navigation.NavigationService
import de.talnolor.ui.planner.screen.ConnectionRequestScreen
import de.talnolor.ui.view.HorizontalSwipeLayout
import de.talnolor.ui.view.ProductLineView
import de.talnolor.utils.awaitDeferred
import de.talnolor.utils.CurrentPositionResolver
import de.talnolor.utils.TrackingUtils
import de.talnolor.utils.livedata.observeNextEvent
import de.talnolor.utils.material.SnackbarUtils

class SwitchRunnable(
	val target: Any,
	val _switch: Int,
) : Runnable
{
	override fun run()
	{
		when (_switch)
		{
			0 ->
			{
				val tabRequestService = (target as TabRequestService)
				// Hands the service's two stored arguments to its handler.
				tabRequestService.handler.handle(tabRequestService.firstArgument, tabRequestService.secondArgument)
			}
			
			1 ->
			{
				val progressBar = (target as TalnolorScreen).tooltipBuilder
				if (progressBar != null)
				{
					// Drops the pending tooltips and hides the shown one.
					progressBar.dismiss()
				}
			}
			
			2 ->
			{
				val webViewScreen = (target as WebViewScreen)
				webViewScreen.reloadPage()
			}
			
			3 ->
			{
				GoogleMapComponent.runMapLoaded(target as GoogleMapComponent)
			}
			
			4 ->
			{
				(target as HaconMapComponent).runMapLoadedRunnables()
			}
			
			7 ->
			{
				val tabRequestService = (target as StationTableShortcutScreen)
				tabRequestService.refresh()
			}
			
			8 ->
			{
				val networkMapFragment = (target as NetworkMapFragment.OfflinePlanLoaderThread)
				val fragment = networkMapFragment.outer
				// Reattaches the adapter to the list and stops the refresh indicator. recyclerView
				// must be non-null here.
				fragment.recyclerView!!.adapter = fragment.adapter
				fragment.swipeRefreshLayout?.isRefreshing = false
			}
			
			9 ->
			{
				val viewFlipper = (target as FlipperScreen).viewFlipper

				// The flipper is stopped only if it exists and is running.
				if (viewFlipper != null && viewFlipper.isRunning)
				{
					viewFlipper.stop()
				}
			}
			
			10 ->
			{
				val mapStyler = (target as MapStyler)
				mapStyler.applyStyle(true)
			}
			
			11 ->
			{
				val locationSelectFragment = (target as LocationSelectFragment)
				// Clears the station by passing a null location with the fragment's radius, then
				// shows the location service error dialog.
				locationSelectFragment.stationSetter.setStation(null, locationSelectFragment.radius)
				PlatformKitHolder.platformKit.showLocationServiceErrorDialog(locationSelectFragment.hostContext)
			}
			
			12 ->
			{
				val facilitiesRequestService = (target as FacilitiesRequestService)
				facilitiesRequestService.startRequest()
			}
			
			13 ->
			{
				(target as ProgressScreen).progressView.visibility = View.GONE
			}
			
			18 ->
			{
				(target as Refreshable).refresh()
			}
			
			19 ->
			{
				(target as ConnectionRequestScreen).myTrainAction?.setVisible(MyTrainStore.current != null)
			}
			
			20 ->
			{
				(target as PausableScreen).let { if (!it.isPaused) it.refresher.refresh() }
			}
			
			21 ->
			{
				(target as SelectionController).let {
					val selection = it.selection
					// Reapplies the current selection before the adapter is notified and the
					// controller refreshes.
					selection.update(selection.current())
					it.adapter.notifyDataChanged()
					it.refresh()
				}
			}
			
			22 ->
			{
				(target as HorizontalSwipeLayout).let {
					it.resetPosition()
					it.updateLayout()
				}
			}
			
			24 ->
			{
				val resolver = (target as CurrentPositionResolver)

				// The dialog appears only when permission is missing and error display is enabled.
				// Its single OK button has no handler.
				if (!resolver.hasLocationPermission && resolver.showPermissionErrors)
				{
					val requestSuffix = androidx.appcompat.app.AlertDialog.Builder(resolver.activity)
					requestSuffix.setTitle(de.talnolor.common.R.string.haf_error_current_position_permission_title)
					requestSuffix.setMessage(de.talnolor.common.R.string.haf_error_current_position_permission)
					requestSuffix.setPositiveButton(de.talnolor.common.R.string.haf_ok, null)
					requestSuffix.show()
				}
			}
			
			else ->
			{
				(target as View).let {
					// Moves accessibility focus to the view first, then announces it as focused.
					it.performAccessibilityAction(
						AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS,
						null
					)
					it.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
				}
			}
		}
	}
}
