/*
 * Runs a deferred action chosen by an integer kind. It casts the untyped payload and argument to
 * the types that kind expects, so a mismatched pair fails with a ClassCastException when it runs.
 * Kinds without a branch of their own run the payload as a Runnable.
 */
package talnolor

import android.app.Application
import android.app.ProgressDialog
import android.content.Context
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Lifecycle
import com.google.android.material.snackbar.Snackbar
import de.talnolor.android.DeepLinkHandler
import de.talnolor.app.MainConfig
import de.talnolor.app.menu.navigationactions.OnTime
import de.talnolor.data.ConnectionPushAbo
import de.talnolor.data.IntervalPushAbo
import de.talnolor.data.Journey
import de.talnolor.data.JourneyPushAbo
import de.talnolor.data.Location
import de.talnolor.data.RegionPushAbo
import de.talnolor.data.callbacks.LoadDataCallback
import de.talnolor.spf.R
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen
import de.talnolor.ui.planner.screen.ConnectionRequestScreen
import de.talnolor.utils.AppUtils
import de.talnolor.utils.concurrency.runLocking
import de.talnolor.utils.livedata.Event
import java.util.Arrays
import java.util.concurrent.Semaphore

/**
 * Runs one of several deferred actions, chosen by [kind], on [payload] and [argument].
 */
class ActionRunnable(val payload: Any?, val argument: Any?, val kind: Int) :
    Runnable {
    override fun run() {
        // Any kind without a branch, such as 1, 7, 10 or 15, reaches the else case.
        when (kind) {
            0 -> {
                val policy = payload as StrictModeRules.PolicyHolder
                val violation = argument as FragmentStateException
                policy.listener.onViolation(violation)
            }

            2 -> {
                val identification = payload as DeepLinkHandler
                val builder = argument as AlertDialog.Builder
                val dialog = builder.create()
                // The dialog is stored on the handler before it is shown, so the handler holds the
                // instance that is visible.
                identification.dialog = dialog
                dialog.show()
            }

            3 -> {
                val activity = payload as HostActivity
                val value = argument as String
                // The page URL is resolved from the INFO_URL config entry, and the argument string
                // is passed through as the third value.
                val screen = LineWebViewScreen.newInstance(
                    UrlBuilder.resolveUrl(activity, MainConfig.getInstance().getString("INFO_URL", "")),
                    activity.getString(R.string.haf_livemap_ontime),
                    value
                )
                activity.navigation.showScreen(screen, OnTime, 12)
            }

            4 -> {
                val requester = payload as PermissionRequester
                val permissions = argument as List<String>
                // The request code is the array hash of the managed permissions, masked to its low
                // eight bits. It lies in 0 to 255 and stays the same for the same permission set;
                // a hash of 0x1234 gives 0x34, which is 52.
                requester.permissionHost.requestPermissionsCompat(
                    permissions.toTypedArray(),
                    Arrays.hashCode(requester.permissionChecker.managedPermissions) and 0xff
                )
            }

            5 -> {
                val listener = payload as LocationPrefetchTask.HistoryLoadListener
                val locations = argument as MutableList<Location>
                LocationHistory.getInstance().setInitialLocations(locations)
                listener.outer.prefs.put("initial_locations_failed", false.toString())
            }

            // Each call wraps the argument in a new Event before assigning it to the LiveData
            // value.
            6 -> (payload as androidx.lifecycle.MutableLiveData<Event<Any?>>).value = Event(argument)

            8 -> NetworkMapManager.loadNetworkMaps(
                payload as Context,
                argument as LoadDataCallback?
            )

            9 -> (payload as ResultHandler).handle(argument as NavigationEvent)

            11 -> {
                val fragment = payload as PushSubscriptionsFragment
                val abo = argument as MonitorSubscription
                // The subscription is not handled here but posted to the fragment's handler inside
                // a MultiTaskRunnable of kind 15, so it runs later on that handler's thread.
                fragment.handler.post(MultiTaskRunnable(fragment, abo, 15))
            }

            12 -> {
                val viewModel = payload as SubscriptionListViewModel
                val aboId = argument as String
                // The list value must be non-null here; entries whose channel is missing never
                // match the non-null id.
                for (abo in viewModel.rssAbos.value!!) {
                    if (aboId == abo?.channel?.pushId) {
                        try {
                            // The stored channel with this push id, if there is one, loses it; the
                            // removal runs while holding the repository mutex.
                            val repository = RssRepository.instance
                            repository.lock.runLocking { repository.rssDao.unsubscribe(aboId) }
                            // The refresh runs only after the unsubscribe has returned. Any
                            // exception from either step is caught and printed, and the loop goes
                            // on.
                            viewModel.refresh(false)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }

            13 -> {
                val listener = payload as ConnectionDetailsScreen.PushSetupListener
                val progress = argument as ProgressDialog
                // The content view must exist at this point, or the non-null assertion throws
                // before the progress dialog is dismissed.
                val view = listener.outer.contentView!!
                Snackbar.make(view, view.resources.getText(R.string.haf_push_setup_success), Snackbar.LENGTH_SHORT)
                    .show()
                progress.dismiss()
                listener.outer.updatePushState()
            }

            14 -> {
                val listener = payload as ConnectionDetailsScreen.SaveClickListener
                val connection = argument as Connection
                // Push is offered only when push flag 1 is set, the manager can subscribe this
                // connection and the screen does not hide push for it.
                val canPush = MainConfig.getInstance().hasPushFlag(1) &&
                        PushManager.getInstance().canSubscribe(connection) &&
                        !listener.outer.isPushHidden(connection)
                // Saving is offered only when saving is enabled, the connection is not stored yet
                // and it is not a single footwalk section; a one-section footwalk gives false.
                val canSave = !(!MainConfig.getInstance().isConnectionSaveEnabled() ||
                        LocationRegistry.isStored(connection) ||
                        (connection.sectionCount == 1 && connection.getSection(0) is FootwalkSection))
                AppUtils.runOnUiThread(SaveOptionsRunnable(listener, canPush, canSave, connection))
            }

            16 -> {
                val fragment = payload as JourneyDetailsFragment
                val journey = argument as Journey
                // A journey that arrives before the fragment reaches CREATED, or after it has
                // fallen below that state, is dropped without any update.
                if (fragment.lifecycle.currentState >= Lifecycle.State.CREATED) {
                    fragment.journey = journey
                    fragment.loading = false
                    val config = MessageMapping.getInstance(fragment.requireContext())
                    // All three adapters share the same stop sequence and differ only in their
                    // message map entry. They are assigned before the header and the main adapter
                    // are set up below.
                    fragment.headerAdapter = ViewListAdapter(
                        fragment.requireContext(),
                        config.messageMap["JourneyDetailsHeader"],
                        fragment.getStopSequence()
                    )
                    fragment.footerAdapter = ViewListAdapter(
                        fragment.requireContext(),
                        config.messageMap["JourneyDetailsFooter"],
                        fragment.getStopSequence()
                    )
                    fragment.headerInfoAdapter = ViewListAdapter(
                        fragment.requireContext(),
                        config.messageMap["JourneyDetailsHeaderInfo"],
                        fragment.getStopSequence()
                    )
                    fragment.updateHeader()
                    fragment.directionView?.setMessageAdapter(fragment.headerInfoAdapter)
                    fragment.initAdapter()
                    fragment.adapter?.notifyDataSetChanged()
                }
            }

            else -> {
                val action = payload as Runnable
                val semaphore = argument as Semaphore
                action.run()
                // The semaphore is released only after the action returns, so a thread waiting on
                // it resumes once the work is done.
                semaphore.release()
            }
        }
    }
}
