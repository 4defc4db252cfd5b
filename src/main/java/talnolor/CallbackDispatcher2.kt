package talnolor

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.os.Bundle
import android.view.View
import de.talnolor.app.dataflow.FragmentResultManager
import de.talnolor.app.menu.actions.ShowEmergencyMenuAction
import de.talnolor.data.Location
import de.talnolor.data.takemethere.TakeMeThereItem
import de.talnolor.data.takemethere.TakeMeThereStore
import de.talnolor.location.stationtable.StationTableOverviewOptions
import de.talnolor.positioning.GeoPositioning
import de.talnolor.positioning.LocationService
import de.talnolor.ui.takemethere.view.TakeMeThereView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Implements many callback interfaces at once. Each callback casts owner to the type it expects,
 * so a mismatched owner throws ClassCastException. kind picks the branch in methods shared by
 * several callbacks. The Google datatransport branch of [apply] (its CCT backend's upload) and the
 * callback interfaces of classes this tree does not have are left out; [onLocationSelected],
 * [createTask] and [apply] stay as plain methods.
 */
class CallbackDispatcher2(@JvmField val owner: Any?, @JvmField val kind: Int) :
    ShowEmergencyMenuAction.ContextProvider,
    LocationService.LastLocationCallback, StationTableOverviewOptions.Listener,
    TakeMeThereView.OnItemClickListener, ConfirmDialog.Listener, Keyed,
    FlyoutClickListener.FlyoutSelectionListener, TalnolorScreen.BackInterceptor {

    override fun run(): Boolean {
        return when (kind) {
            // Any kind other than 4 starts the refresh on the IO dispatcher and returns false at
            // once, without waiting for it.
            4 -> (owner as WebViewScreen).goBackIfPossible()
            else -> {
                val screen = owner as Refreshable
                GlobalScope.launch(Dispatchers.IO) { screen.refresh() }
                false
            }
        }
    }

    fun onLocationSelected(location: Location) {
        val context = owner as androidx.fragment.app.Fragment

        // requireArguments throws if the screen has no arguments. A missing request key becomes
        // the empty string.
        FragmentResultManager.dispatchResult(context.requireArguments().getString("ARG_REQUEST_KEY", ""), Bundle().apply {
            putString("NearbyLocationsScreen.RESULT_LOCATION", location.getLocationAsString())
        })
    }

    override fun onItemClick(view: View?, item: TakeMeThereItem) {
        val plannerHeader = owner as PlannerHeader
        plannerHeader.onTakeMeThereClick(item)
    }

    override fun onResult(positive: Boolean, i: Int) {
        val settingsFragment = owner as SettingsFragment
        // Only a positive answer acts. The list is cleared and flushed first, then the stores are
        // reloaded and the activity is recreated, so the new UI reads the reloaded data.
        if (positive) {
            PreferencesStorage.getMap("NETWORKMAPLIST").clear()
            LocationRegistry.locationHistory().reload()
            LocationRegistry.stationHistory().reload()
            LocationRegistry.connectionHistory().reload()

            TakeMeThereStore.getInstance().reload()
            settingsFragment.requireActivity().recreate()
        }
    }

    override fun getKey(): String? {
        // A null owner or a missing location gives a null key.
        val location = (owner as StationTableParams?)?.location ?: return null
        return location.name
    }

    override fun set(positioning: GeoPositioning?) {
        // Updates the LocationFlyout that asked for the last position (the tree has no PoiFlyout,
        // the other flyout this callback served): its view model takes the position and its
        // location view is redrawn. A null positioning clears the current position.
        val flyout = owner as LocationFlyout
        flyout.viewModel?.currentPosition = positioning?.point
        flyout.locationView?.refresh()
    }

    fun createTask(item: Any?): SubscriptionListItem<*> {
        val fragment = owner as PushSubscriptionsFragment
        val channelItem = item as ChannelItem

        return ChannelSubscriptionItem(fragment.requireContext(), channelItem)
    }

    fun apply(input: Any?): Any? {
        return when (kind) {
            else -> {
                // Here owner holds an SQL statement that runs first. Afterwards, events with 16 or
                // more attempts are deleted. The result is always null.
                val query = owner as String
                val database = input as SQLiteDatabase
                database.compileStatement(query).execute()
                database.compileStatement("DELETE FROM events WHERE num_attempts >= 16").execute()
                null
            }
        }
    }

    override fun getContext(): Context = owner as TalnolorBaseActivity
}
