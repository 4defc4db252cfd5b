/*
 * Routes many unrelated callback interfaces to one object: each override casts target to the type
 * that callback serves and acts on it. An instance is therefore only usable for the callbacks
 * whose cast matches its target; any other call throws ClassCastException. Only run looks at kind
 * to pick its branch, and every other method ignores it. Nothing is kept between calls apart from
 * the two constructor values.
 */
package talnolor

import android.location.Location
import android.os.RemoteException
import com.google.android.gms.maps.CameraUpdate
import de.talnolor.app.menu.actions.ShowStackMenuAction
import de.talnolor.app.screennavigation.ScreenNavigation
import de.talnolor.data.takemethere.TakeMeThereItem
import de.talnolor.googlemap.component.GoogleMapComponent
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.maps.utils.FollowCurrentPositionHandler
import de.talnolor.platform.FusedGoogleLocationService
import de.talnolor.positioning.AndroidGeoPositioning
import de.talnolor.positioning.BearingProvider
import de.talnolor.shortcuts.ShortcutType
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen
import de.talnolor.ui.planner.screen.ConnectionRequestScreen
import de.talnolor.ui.view.ArrowView
import de.talnolor.utils.isItTrue

// Out of the build (README).
// Members of MultiCallbackAdapter (MultiCallbackAdapter.kt) that no caller in the tree reaches: the only
// constructor call is DialRequestFragment's MultiCallbackAdapter(this, 11), used as
// ShowEmergencyMenuAction.ContextProvider. The types named here (CameraMoveCallback,
// ActionResultListener, TooltipController.Callback, ItemViewFactory, NavigatorCallback,
// TaskQueue.Task, RefreshableListScreen, ListItemView, StackedScreen, TakeMeThereEditScreen,
// ResultOverviewScreen, ViewNavigation, StackMenuHost, AsyncResult,
// ConnectionRequestScreen.mapHolder/overlayController, ConnectionDetailsScreen.detailsView/
// headerConfig/NavigationObserver, PushAboScreen.pushAboActions) exist nowhere in the tree
// (another version). Moved as they stood. Former header:
// class MultiCallbackAdapter(@JvmField val target: Any, @JvmField val kind: Int) :
//		ShowStackMenuAction.ViewNavigationProvider, CameraMoveCallback,
//		BearingProvider.BearingChangeListener, CompletionListener, ActionResultListener,
//		de.talnolor.tooltip.TooltipController.Callback, PushAboActions.ResultCallback, ItemViewFactory,
//		NavigatorCallback, TalnolorScreen.BackInterceptor, TakeMeThereListScreen.ItemAction.Callback,
//		TaskQueue.Task
@Suppress("unused")
private class MultiCallbackAdapterLegacyMembers(@JvmField val target: Any, @JvmField val kind: Int) :
		ShowStackMenuAction.ViewNavigationProvider, CameraMoveCallback,
		CompletionListener, ActionResultListener,
		de.talnolor.tooltip.TooltipController.Callback, PushAboActions.ResultCallback, ItemViewFactory,
		NavigatorCallback, TalnolorScreen.BackInterceptor, TakeMeThereListScreen.ItemAction.Callback,
		TaskQueue.Task {

	/**
	 * Starts the target screen's push subscription actions with its activity and navigation; the
	 * params passed in do not take part.
	 */
	override fun onResult(params: RequestParams) {
		val screen = target as PushAboScreen
		screen.pushAboActions.start(screen.requireActivity(), screen.getNavigation(), null)
	}

	override fun createView(item: Any): ItemView {
		val screen = target as RefreshableListScreen
		val listItem = item as ListItem
		return ListItemView(screen.requireContext(), listItem)
	}

	/**
	 * Kinds 11 and 12 return true once they have acted, 13 and any other kind return false, and 11
	 * also returns false when there is nothing to close.
	 */
	override fun run(): Boolean {
		when (kind) {
			11 -> {
				val screen = target as ConnectionRequestScreen
				val mapHolder = screen.mapHolder
				// An expanded map is collapsed first and the overlay is left open, so each call
				// undoes only one of the two; the overlay is closed only when no map holder exists
				// or its map is not expanded.
				if (mapHolder != null && (mapHolder.viewModel as MapViewModel).mapExpanded.value.isItTrue()) {
					(screen.mapHolder.viewModel as MapViewModel).setMapExpanded(false)
				} else {
					val overlay = screen.overlayController
					// No overlay or no content in it: nothing is closed and false is returned.
					if (overlay == null || overlay.content == null) return false
					overlay.close()
				}
				return true
			}
			12 -> {
				val screen = target as StackedScreen
				(screen.getNavigation() as ScreenNavigation).goBack()
				return true
			}
			13 -> {
				// The item request is only started here; the handler gets the items later, and
				// false is returned at once.
				val screen = target as TakeMeThereEditScreen
				(screen.itemStore.value as TakeMeThereStore).requestItems(ItemLoadedHandler(screen))
				return false
			}
			else -> {
				// Any kind other than 11, 12 and 13, for example 0, lands here and refreshes the
				// result overview.
				val screen = target as ResultOverviewScreen
				screen.refresh(null, true)
				return false
			}
		}
	}

	override fun getKey(): String {
		return ShortcutType.createKey(target as TakeMeThereItem)
	}

	override fun getViewNavigation(): ViewNavigation {
		return (target as StackMenuHost).viewNavigation
	}

	override fun onCameraUpdate(update: CameraUpdateHolder?) {
		val mover = target as GoogleMapComponent.CameraMover
		// A null update skips the animation and runs the mover's fallback instead.
		if (update != null) {
			val callback = mover.animationSource.getCallback()
			val map = mover.map
			try {
				map.animateCamera(update.handle as CameraUpdate,
						GoogleMapComponent.CameraMover.AnimationListener(mover, callback))
			} catch (e: RemoteException) {
				throw MapRuntimeException(e)
			}
		} else {
			mover.fallback.run()
		}
	}

	override fun onNavigatorReady(navigator: BaseNavigator) {
		val screen = target as ConnectionDetailsScreen
		screen.detailsView.setNavigateListener(screen.NavigateHandler(navigator))
		val connection = screen.getConnection()
		// Navigation is offered only for a present connection that is not outdated; the config
		// must be set before applyConfig so the view shows the new value.
		screen.headerConfig.navigationEnabled = connection != null && !ConnectionUtils.isOutdated(connection)
		screen.detailsView.applyConfig(screen.headerConfig)

		// The observer is stored, given the navigator and registered as its listener before it
		// starts, and the navigation handle is created last.
		val observer = screen.NavigationObserver(null)
		screen.navigationObserver = observer
		observer.navigator = navigator
		navigator.addListener(observer)
		observer.start()
		screen.navigationHandle = screen.createNavigationHandle(navigator, connection)
	}

	override fun onComplete(result: AsyncResult) {
		val callback = target as FusedGoogleLocationService.LastLocationCallback
		// A failed task or one with a null result sets null; only a successful, non-null Location
		// is wrapped in AndroidGeoPositioning.
		callback.set(if (result.isSuccessful() && result.getResult() != null) AndroidGeoPositioning(result.getResult() as Location) else null)
	}
}
