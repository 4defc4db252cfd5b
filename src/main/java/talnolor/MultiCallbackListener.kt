/*
 * Dispatches many unrelated UI and data callbacks through one class, where the untyped owner
 * carries the real receiver. Each override casts owner to the one type that callback needs, so a
 * listener must be built with a matching owner or the cast throws. The id field matters only in
 * provideData, which chooses between loading data and rescheduling targets. Most methods just
 * forward to the owner. The rest do small jobs: grouping cursor rows, building a stop popup menu,
 * storing window insets and queuing a network-map screen event.
 */
package talnolor

import android.content.Intent
import android.database.Cursor
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.core.graphics.Insets
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.google.android.gms.maps.CameraUpdate
import de.talnolor.android.R
import de.talnolor.app.MainConfig
import de.talnolor.app.menu.actions.ShowStackMenuAction
import de.talnolor.app.screennavigation.ScreenNavigation
import de.talnolor.data.Location
import de.talnolor.data.Stop
import de.talnolor.googlemap.component.GoogleMapComponent
import de.talnolor.home.view.HomeModuleNearbyDeparturesView
import de.talnolor.reviews.view.SmartReviewView
import de.talnolor.shortcuts.ShortcutType
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen
import de.talnolor.widget.SkippingOffsetLinearLayout

/** Shared implementation of several callbacks; [owner] is the object the callback acts on. */
class MultiCallbackListener(val owner: Any?, val id: Int) : SyncGuard.DataProvider, EventStore.CursorMapper,
    ShowStackMenuAction.ViewNavigationProvider, Toolbar.OnMenuItemClickListener, HomeModule.Listener, Keyed,
    JourneyDetailsFragment.StopSelectionListener, NetworkMapAdapter.Listener, NavigationListener, RouteRequestListener,
    OnApplyWindowInsetsListener,
    SmartReviewView.OnStateChangedListener, MapController.CameraMoveCallback, ActivityResultHandler {

    /**
     * The owner must be a TalnolorBaseActivity; its navigation is returned as is, and it may be
     * null.
     */
    override fun getViewNavigation(): TalnolorViewHost? {
        return (owner as TalnolorBaseActivity).navigation
    }

    override fun onMenuItemClick(menuItem: MenuItem): Boolean {
        return (owner as TalnolorScreen).onOptionsItemSelected(menuItem)
    }

    /**
     * With id 0 this returns whatever the owner's DataLoader produces. With any other id it
     * schedules every active target from the store with argument 1 and returns null.
     */
    override fun provideData(): Any? {
        return when (id) {
            0 -> (owner as DataLoader).load()
            else -> {
                val provider = owner as CursorProvider
                for (target in provider.store.loadActiveTargets()) {
                    provider.scheduler.schedule(target, 1)
                }
                null
            }
        }
    }

    /**
     * Groups cursor rows by the id in column 0 into the owner map. Each row adds a Metadata built
     * from columns 1 and 2. Rows with ids 5, 5, 7 leave two keys, with key 5 holding the entries
     * of both its rows. The result goes into the owner map, so the return value is always null.
     */
    override fun apply(cursorObj: Any?): Any? {
        val map = owner as MutableMap<Long, MutableSet<EventStore.Metadata>>
        val cursor = cursorObj as Cursor
        while (cursor.moveToNext()) {
            val rowId = cursor.getLong(0)
            var entries = map[rowId]
            // A set is created the first time a row id appears, so later rows with that id join
            // it.
            if (entries == null) {
                entries = HashSet()
                map[rowId] = entries
            }
            entries.add(EventStore.Metadata(cursor.getString(1), cursor.getString(2), null))
        }
        return null

    }

    /**
     * Builds a stop action popup from the menu resource and then removes the entries the
     * configuration or the stop's times rule out.
     */
    override fun onStopSelected(loc: Stop, view: View) {
        val fragment = owner as MyTrainScreen
        val popupMenuHelper = PopupMenuHelper(fragment.requireContext(), view)
        popupMenuHelper.menuInflater.inflate(R.menu.haf_mytrain_actions, popupMenuHelper.menuBuilder)
        // If station-table calls are blocked, departure and arrival are removed and info stays.
        // Otherwise only info is removed.
        if (TalnolorAppConfig.instance.isStationTablePreventCall) {
            popupMenuHelper.menuBuilder.removeItem(de.talnolor.spf.R.id.menu_show_departure)
            popupMenuHelper.menuBuilder.removeItem(de.talnolor.spf.R.id.menu_show_arrival)
        } else {
            popupMenuHelper.menuBuilder.removeItem(de.talnolor.spf.R.id.menu_show_info)
        }
        if (TalnolorAppConfig.instance.isTripSearchPreventCall) {
            popupMenuHelper.menuBuilder.removeItem(de.talnolor.spf.R.id.menu_take_location_as_start)
        }
        // A time of -1 means there is none. With feeder/fetcher enabled and departureTime -1, the
        // feeder entry goes; with any other departureTime, the arrival entry goes. arrivalTime
        // follows the same pattern for the fetcher and departure entries.
        if (MainConfig.instance.shouldShowFeederAndFetcher()) {
            if (loc.departureTime == -1) popupMenuHelper.menuBuilder.removeItem(de.talnolor.spf.R.id.menu_show_feeder) else popupMenuHelper.menuBuilder.removeItem(de.talnolor.spf.R.id.menu_show_arrival)
            if (loc.arrivalTime == -1) popupMenuHelper.menuBuilder.removeItem(de.talnolor.spf.R.id.menu_show_fetcher) else popupMenuHelper.menuBuilder.removeItem(de.talnolor.spf.R.id.menu_show_departure)
        } else {
            popupMenuHelper.menuBuilder.removeItem(de.talnolor.spf.R.id.menu_show_feeder)
            popupMenuHelper.menuBuilder.removeItem(de.talnolor.spf.R.id.menu_show_fetcher)
        }
        // The chosen item is handled by a MapEventHandler bound to this fragment and stop.
        popupMenuHelper.listener = MapEventHandler(fragment, loc)
        popupMenuHelper.show()
    }

    /**
     * Visibility is recomputed by the view itself rather than derived from newState.
     */
    override fun onStateChanged(newState: Int) {
        val smartReviewView = owner as SmartReviewView
        smartReviewView.visibility = smartReviewView.computeVisibility()
    }

    override fun onStartEndChanged(start: Any?, end: Any?) {
        val fragment = owner as DialRequestFragment
        fragment.requestRoute(start as Location, end as Location)
    }

    /**
     * A null update skips the camera move, but onFinished still runs so the waiting task is
     * released.
     */
    override fun onMapUpdated(update: CameraUpdate?) {
        val cameraMoveTask = owner as GoogleMapComponent.CameraMoveTask
        if (update != null) {
            cameraMoveTask.googleMap.moveCamera(update)
        }
        cameraMoveTask.onFinished.run()
    }

    override fun getKey(): String? {
        return ShortcutType.keyFor(owner as RequestParams)
    }

    /**
     * Stores the system-bar insets in the layout for its own drawing. Returning CONSUMED stops the
     * insets from reaching child views.
     */
    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val layout = owner as SkippingOffsetLinearLayout
        val insetOrDefault = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        layout.insets.set(insetOrDefault.left, insetOrDefault.top, insetOrDefault.right, insetOrDefault.bottom)
        // Drawing is skipped when there are no insets or no drawable to paint into them.
        layout.setWillNotDraw(insetOrDefault == Insets.NONE || layout.drawable == null)
        layout.invalidate()
        return WindowInsetsCompat.CONSUMED
    }

    /**
     * The new screen is not shown here. It is only packed with the map and attached to a
     * navigation flag and event, which NetworkMapCallback then handles. viewNavigation must be
     * non-null or the !! throws.
     */
    override fun showLineNetworkMap(map: NetworkMap?) {
        val fragment = owner as NetworkMapFragment
        val screen = NetworkMapPlanFragment()
        val args = Bundle()
        args.putParcelable("EXTRA_NETWORK_MAP", map)
        screen.arguments = args
        val manager = fragment.viewNavigation as ScreenNavigation?
        manager!!.setFlag("LineNetworkOverviewScreen.networkmap", true)
        manager.setOnEvent("LineNetworkOverviewScreen.networkmap", NetworkMapCallback(fragment, map, screen))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        (owner as TalnolorScreen).onActivityResult(requestCode, resultCode, data)
    }

    override fun onStartNavigation() {
        val view = owner as HomeModuleNearbyDeparturesView
        view.trackModulePress()
    }
}
