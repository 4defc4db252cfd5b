package talnolor

import android.os.Bundle
import android.view.View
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
		// _switch picks the action, and target has to be the type that action casts to. Any value
		// outside 0–24 treats target as a View.
		when (_switch)
		{
			0 ->
			{
				val tabRequestService = (target as TabRequestService)
				tabRequestService.handler.handle(tabRequestService.firstArgument, tabRequestService.secondArgument)
			}
			
			1 ->
			{
				val progressBar = (target as TalnolorScreen).tooltipBuilder
				// When there is no tooltip, this action does nothing.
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
			
			5 ->
			{
				val navigationService = (target as NavigationService)
				// The service is marked finished before navigating back.
				navigationService.setFinished(true)
				(navigationService.findScreenNavigation() as ScreenNavigation).goBack()
			}
			
			6 ->
			{
				val stationBoardRequestFragment = (target as StationBoardRequestFragment)
				// This clears the station, using radius 600, and makes the location field editable
				// again before the buttons and view refresh.
				stationBoardRequestFragment.stationSetter.setStation(null, 600)
				stationBoardRequestFragment.locationInput.setEditable(true)
				stationBoardRequestFragment.locationInput.setLocation(null)
				stationBoardRequestFragment.updateButtons()
				stationBoardRequestFragment.updateView()
			}
			
			7 ->
			{
				val tabRequestService = (target as HomeFragment2)
				tabRequestService.refresh()
			}
			
			8 ->
			{
				val networkMapFragment = (target as NetworkMapFragment.OfflinePlanLoaderThread)
				val fragment = networkMapFragment.outer
				fragment.recyclerView!!.adapter = fragment.adapter
				// The refresh layout may be absent. If it is present, its spinner is stopped once
				// the adapter is set.
				fragment.swipeRefreshLayout?.isRefreshing = false
			}
			
			9 ->
			{
				val viewFlipper = (target as FlipperScreen).viewFlipper

				// The flipper is stopped only when it exists and is running.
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
			
			14 ->
			{
				val tabRequestService = (target as SubscriptionFragment)
				tabRequestService.setFinished(true)
				tabRequestService.subscriptionManager.sync(tabRequestService.requireContext(), true)
			}
			
			15 ->
			{
				val tabRequestService = (target as CompletionHandler)
				tabRequestService.screen.progressDialog.dismiss()
				SnackbarUtils.show(tabRequestService.screen.requireActivity().findViewById(R.id.content_frame), tabRequestService.screen.result.message)
				(tabRequestService.screen.findScreenNavigation() as ScreenNavigation).goBack()

				// Success dispatches an empty result Bundle only when a result key was set. This
				// happens after the dialog closes and navigation goes back.
				tabRequestService.screen.resultKey?.let { requestKey ->
					FragmentResultManager.dispatchResult(requestKey, Bundle())
				}
			}
			
			16 ->
			{
				val saveLocationsScreen = (target as SaveLocationsScreen)
				val arguments = ScreenHelper.getArguments(saveLocationsScreen)
				val fragment = LocationEditScreen.newInstance(arguments, null)
				(saveLocationsScreen.findScreenNavigation() as ScreenNavigation).push(fragment, 7)
			}
			
			17 ->
			{
				val fmUpdate = (target as PushSubscriptionScreen)
				val subscription = fmUpdate.subscriptionModel.currentSubscription()
				// Without a current subscription, nothing is updated or tracked.
				if (subscription != null)
				{
					// Any earlier progress handle is cancelled before a new one replaces it.
					fmUpdate.progressHandle?.cancel()
					fmUpdate.progressHandle = DialogProgressHandle(fmUpdate.getContext())
					SubscriptionUpdater(fmUpdate.getContext(), fmUpdate.progressHandle).update(subscription, SubscriptionUpdateCallback(fmUpdate))
					TrackingUtils.trackPushEvent(if (!fmUpdate.subscriptionModel.isSubscribed) 2 else 1, fmUpdate.subscriptionModel.channelId.value)
				}
			}
			
			18 ->
			{
				(target as Refreshable).refresh()
			}
			
			// The action is shown only while a current train is stored.
			19 ->
			{
				(target as ConnectionRequestScreen).myTrainAction?.setVisible(MyTrainStore.current != null)
			}
			
			// A paused screen skips the refresh.
			20 ->
			{
				(target as PausableScreen).let { if (!it.isPaused) it.refresher.refresh() }
			}
			
			21 ->
			{
				(target as SelectionController).let {
					val selection = it.selection
					// Re-applying the current selection makes it propagate before the adapter and
					// screen refresh.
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
			
			23 ->
			{
				val productLineView = (target as ProductLineView)
				// A view that is not yet attached only sets pendingMapSetup, which defers the map
				// setup.
				if (androidx.core.view.ViewCompat.isAttachedToWindow(productLineView))
				{
					val fragmentManager = productLineView.requireHostActivity().supportFragmentManager

					val fragmentTransaction = fragmentManager.beginTransaction()
					fragmentTransaction.setReorderingAllowed(true)
					fragmentTransaction.replace(productLineView.mapContainerId, productLineView.mapScreen)
					fragmentTransaction.commit()

					fragmentManager.executePendingTransactions()
					val apply = MapViewModel.forScreen(
						productLineView.requireHostActivity(),
						productLineView.mapScreen
					).apply {
						// The embedded map is made non-interactive and auto-zooms to the loaded
						// line data. Journey lines get their own callback.
						LiveDataUtils.update(interactive, false)
						showMapData(productLineView.mapData)
						if (productLineView.line is JourneyLine)
							loadMapData(productLineView.mapData).awaitDeferred(
								JourneyLineMapCallback(productLineView, this),
								productLineView.mapScreen
							)
						else loadMapData(productLineView.mapData).awaitDeferred(
							LineMapCallback(this),
							productLineView.mapScreen
						)
						setAutoZoom(true)
						applyConfiguration(productLineView.mapConfiguration)
					}

					// Only the next selection event is observed.
					apply.selectionEvent.observeNextEvent(productLineView.mapScreen, productLineView.mapEventObserver)
				}
				else
				{
					productLineView.pendingMapSetup.set(true)
				}
			}
			
			24 ->
			{
				val resolver = (target as CurrentPositionResolver)

				// The permission dialog appears only when permission is missing and errors are
				// meant to be shown.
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
					it.performAccessibilityAction(
						AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS,
						null
					)
					it.sendAccessibilityEvent(8)
				}
			}
		}
	}
}
