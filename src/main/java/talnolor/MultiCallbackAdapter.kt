/*
 * Forwards bearing and orientation updates from the bearing provider to a target chosen by kind,
 * and supplies an activity Context to the emergency menu. With kind 4, only the bearing is stored
 * on a follow-position handler. Any other kind treats the target as an ArrowView and uses only the
 * orientation. Each branch casts target, so a target of the wrong type for its kind throws
 * ClassCastException.
 */
package talnolor

import android.content.Context
import android.location.Location
import android.os.RemoteException
import com.google.android.gms.maps.CameraUpdate
import de.talnolor.app.menu.actions.ShowEmergencyMenuAction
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

/**
 * Shared callback implementation; [kind] selects what is done with [target].
 */
class MultiCallbackAdapter(@JvmField val target: Any, @JvmField val kind: Int) :
		BearingProvider.BearingChangeListener, ShowEmergencyMenuAction.ContextProvider {

	/** Kind 11: the kids planner's dial screen opens the emergency contacts from its menu. */
	override fun getContext(): Context = (target as DialRequestFragment).requireActivity()

	override fun onBearingChanged(bearing: Float, orientation: Float) {
		when (kind) {
			4 -> {
				val handler = target as FollowCurrentPositionHandler
				handler.bearing = bearing
			}
			else -> {
				val arrowView = target as ArrowView
				// A hidden arrow gets a DispatchRunnable posted to its message queue, which runs
				// later on the view's thread.
				if (!arrowView.isShown) {
					arrowView.post(DispatchRunnable(arrowView, 25))
				}
				// The orientation is set on every call, whether or not a runnable was posted.
				arrowView.setOrientation(orientation)
			}
		}
	}

}
