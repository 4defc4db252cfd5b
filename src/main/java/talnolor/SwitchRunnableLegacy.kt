// Branches of SwitchRunnable that no caller in the tree reaches; their classes exist nowhere. Out of the build (README).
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

/**
 * Acts only when _switch is 5; any other value falls through the when and does nothing. The target
 * is cast unchecked, so a target of another type throws ClassCastException.
 */
private fun kind5(target: Any, _switch: Int) {
    when (_switch) {
			5 ->
			{
				val navigationService = (target as NavigationService)
				// The service is marked finished before its screen navigation goes back. The
				// navigation is cast to ScreenNavigation, so a null result throws.
				navigationService.setFinished(true)
				(navigationService.findScreenNavigation() as ScreenNavigation).goBack()
			}
    }
}

/**
 * Only for _switch 6: clears the request's station and location, makes the location input editable
 * again, and only then refreshes the buttons and the view.
 */
private fun kind6(target: Any, _switch: Int) {
    when (_switch) {
			6 ->
			{
				val stationBoardRequestFragment = (target as StationBoardRequestFragment)
				stationBoardRequestFragment.stationSetter.setStation(null, 600)
				stationBoardRequestFragment.locationInput.setEditable(true)
				stationBoardRequestFragment.locationInput.setLocation(null)
				stationBoardRequestFragment.updateButtons()
				stationBoardRequestFragment.updateView()
			}
    }
}

/**
 * Only for _switch 14: marks the fragment finished, then syncs its subscription manager.
 * requireContext throws IllegalStateException when the fragment is not attached.
 */
private fun kind14(target: Any, _switch: Int) {
    when (_switch) {
			14 ->
			{
				val tabRequestService = (target as SubscriptionFragment)
				tabRequestService.setFinished(true)
				tabRequestService.subscriptionManager.sync(tabRequestService.requireContext(), true)
			}
    }
}

/**
 * Only for _switch 15. Every step runs on the handler's screen, whose activity must be attached,
 * since requireActivity throws otherwise.
 */
private fun kind15(target: Any, _switch: Int) {
    when (_switch) {
			15 ->
			{
				val tabRequestService = (target as CompletionHandler)
				tabRequestService.screen.progressDialog.dismiss()
				SnackbarUtils.show(tabRequestService.screen.requireActivity().findViewById(R.id.content_frame), tabRequestService.screen.result.message)
				(tabRequestService.screen.findScreenNavigation() as ScreenNavigation).goBack()

				// A screen without resultKey dispatches nothing. With one, an empty Bundle is
				// dispatched under that key after going back.
				tabRequestService.screen.resultKey?.let { requestKey ->
					FragmentResultManager.dispatchResult(requestKey, Bundle())
				}
			}
    }
}

/**
 * Only for _switch 16: the screen's arguments go unchanged to a new LocationEditScreen, which is
 * pushed with 7.
 */
private fun kind16(target: Any, _switch: Int) {
    when (_switch) {
			16 ->
			{
				val saveLocationsScreen = (target as SaveLocationsScreen)
				val arguments = ScreenHelper.getArguments(saveLocationsScreen)
				val fragment = LocationEditScreen.newInstance(arguments, null)
				(saveLocationsScreen.findScreenNavigation() as ScreenNavigation).push(fragment, 7)
			}
    }
}

/**
 * Only for _switch 17; without a current subscription nothing happens.
 */
private fun kind17(target: Any, _switch: Int) {
    when (_switch) {
			17 ->
			{
				val fmUpdate = (target as PushSubscriptionScreen)
				val subscription = fmUpdate.subscriptionModel.currentSubscription()
				if (subscription != null)
				{
					fmUpdate.progressHandle?.cancel()
					fmUpdate.progressHandle = DialogProgressHandle(fmUpdate.getContext())
					SubscriptionUpdater(fmUpdate.getContext(), fmUpdate.progressHandle).update(subscription, SubscriptionUpdateCallback(fmUpdate))
					// Tracks 2 when the model reports not subscribed at this point and 1 when it
					// reports subscribed.
					TrackingUtils.trackPushEvent(if (!fmUpdate.subscriptionModel.isSubscribed) 2 else 1, fmUpdate.subscriptionModel.channelId.value)
				}
			}
    }
}

/**
 * Only for _switch 23. Once the view is attached to a window, this sets up its map; before that,
 * it only sets pendingMapSetup.
 */
private fun kind23(target: Any, _switch: Int) {
    when (_switch) {
			23 ->
			{
				val productLineView = (target as ProductLineView)
				if (androidx.core.view.ViewCompat.isAttachedToWindow(productLineView))
				{
					val fragmentManager = productLineView.requireHostActivity().supportFragmentManager

					val fragmentTransaction = fragmentManager.beginTransaction()
					fragmentTransaction.setReorderingAllowed(true)
					fragmentTransaction.replace(productLineView.mapContainerId, productLineView.mapScreen)
					fragmentTransaction.commit()

					// commit only schedules the transaction. Executing pending transactions adds
					// the map screen at once, before its MapViewModel is looked up and configured
					// below.
					fragmentManager.executePendingTransactions()
					val apply = MapViewModel.forScreen(
						productLineView.requireHostActivity(),
						productLineView.mapScreen
					).apply {
						LiveDataUtils.update(interactive, false)
						showMapData(productLineView.mapData)
						// A JourneyLine gets a JourneyLineMapCallback holding the view and the
						// model; any other line gets a LineMapCallback with the model only.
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

					apply.selectionEvent.observeNextEvent(productLineView.mapScreen, productLineView.mapEventObserver)
				}
				else
				{
					productLineView.pendingMapSetup.set(true)
				}
			}
    }
}
