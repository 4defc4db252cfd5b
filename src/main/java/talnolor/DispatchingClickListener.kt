/*
 * Routes one click listener class to several unrelated screens. callbackId picks a branch, and
 * each branch casts target and payload to the types that branch expects before acting. A wrong
 * pairing of id with target or payload fails with ClassCastException when the view is clicked, not
 * when the listener is built. The two-argument constructor leaves payload null, so it fits only
 * branches that never read payload, such as 18.
 */
package talnolor

import android.view.View

import de.talnolor.data.Location
import de.talnolor.tracking.Webbug
import de.talnolor.ui.view.DisableableViewPager

import kotlin.jvm.internal.Ref

class DispatchingClickListener(
    val target: Any?,
    val payload: Any?,
    val callbackId: Int
) : View.OnClickListener {
    constructor(target: Any?, callbackId: Int) : this(target, null, callbackId)

    override fun onClick(v: View) {
        when (callbackId) {
            0 -> {
                val linkTarget = target as LocationInfoFragment
                val link = payload as ExternalLink
                linkTarget.startSearch(link, "tariffcontent-pressed")
            }

            1 -> {
                val holder = target as LocationAdapter.LocationViewHolder
                val handler = payload as (Location) -> Unit
                val item = holder.locationView.item
                // Nothing happens when the view holds no item or the item has no data object.
                if (item != null) {
                    val location = item.dataObject
                    if (location != null) {
                        handler(location)
                    }
                }
            }

            2 -> {
                val fragment = target as ResultsFragment
                val pager = payload as DisableableViewPager
                // Moves to the page before the pager's current one.
                fragment.pageSelector.selectPage(pager.currentItem - 1)
            }

            3 -> {
                val holder: ConnectionItemHolder = target as ConnectionOverviewAdapter.ScrollButtonsViewHolder
                val viewModel = payload as ConnectionOverviewViewModel
                // A bound node that is not a GroupItem yields no group id, so loading is skipped,
                // but the event below is still tracked.
                val groupItem = holder.getBoundNode() as? ConnectionOverviewAdapter.GroupItem
                val firstGroupId = groupItem?.groupId
                if (firstGroupId != null) {
                    viewModel.loadLater(firstGroupId)
                }
                Webbug.trackEvent("tripplanner-overview-later-pressed")
            }

            4 -> {
                val state = target as BookingDetailsState
                val host = payload as TalnolorViewHost
                state.process(host)
            }

            18 -> {
                // The end of a push interval: a date and time dialog opening on the current end.
                val fragment = target as PushIntervalFragment
                // When intervalEnd holds null, the dialog opens on a fresh TalnolorDateTime
                // instead.
                DateTimeChooser(fragment.requireContext(), SelectionChangeListener(fragment, 1), fragment.viewModel.intervalEnd.value ?: TalnolorDateTime(), true).show()
            }

            else -> {
                // Every id not matched above reaches this branch, not only one specific value.
                val dialog = target as ShareDialog
                // The BooleanRef is read at click time, so a change to element made after the
                // listener was built is seen here.
                val includeSubject = payload as Ref.BooleanRef
                dialog.share(includeSubject.element, ShareFormat, ForSmsFunction)
            }
        }
    }
}
