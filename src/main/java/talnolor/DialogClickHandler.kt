/*
 * Routes a dialog click to one of five actions chosen by kind, casting owner and item to the types
 * that action needs. Kind 0 deletes a network map's files and its adapter entry. Kind 1 posts the
 * value of the clicked list row to a view model. Kinds 2 and 3 remove a reminder or a push
 * subscription. Any other kind dismisses the dialog and subscribes a connection to push.
 */
package talnolor

import android.content.DialogInterface
import android.widget.ArrayAdapter
import de.talnolor.app.screennavigation.ScreenNavigation
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen
import de.talnolor.utils.TrackingUtils

class DialogClickHandler(
    val owner: Any,
    val item: Any,
    val kind: Int,
) : DialogInterface.OnClickListener {
    override fun onClick(
        di: DialogInterface,
        which: Int,
    ) {
        // The owner and item must match the kind, because a mismatched pair fails its cast with a
        // ClassCastException before any action runs.
        when (kind) {
            0 -> {
                val h = owner as NetworkMapFragment.DeleteListener
                val i = item as NetworkMap
                i.deleteFiles()
                h.fragment.adapter?.removeItem(i.itemKey())
                // Only when the deleted map is the one currently selected is the selection cleared
                // and the back stack popped, inclusive of the named entry.
                if (i == h.fragment.selectedPlan) {
                    h.fragment.selectedPlan = null
                    (h.fragment.screenNavigation() as ScreenNavigation).popBackStack("LineNetworkOverviewScreen.networkmap", true)
                }
            }
            1 -> {
                val h = owner as AboBoardingFragment
                val i = item as ArrayAdapter<*>
                // which is the clicked row's position, and that row must hold a PairValue whose
                // second part is an Int.
                val value = (i.getItem(which) as PairValue<*, *>).second as Int
                h.viewModel.selection.postValue(value)
                di.dismiss()
            }
            2 -> {
                val h = owner as PushSubscriptionsFragment
                val i = item as AlarmType
                TrackingUtils.trackReminderEvent(4, i.type)
                val storage = h.viewModel.subscriptionStorage
                RemindersStorage.getInstance(storage.context).delete(i)
                // Runs after the delete, so the refreshed registrations no longer include the
                // removed reminder.
                storage.refreshRegistrations()
            }
            3 -> {
                val h = owner as PushSubscriptionsFragment
                val i = item as MonitorSubscription
                TrackingUtils.trackPushEvent(4, i)
                val c = ApplicationContextRef(h.requireContext())
                with(h.viewModel) {
                    PushAboSyncer(getApplication(), c).syncInBackground(i.id, DeleteCallback(h.LoadingDialogListener(c)))
                }
            }
            else -> {
                val h = owner as ConnectionDetailsScreen
                val i = item as Connection
                di.dismiss()
                h.subscribeConnectionPush(i)
            }
        }
    }
}
