package talnolor

import de.talnolor.app.MainConfig
import de.talnolor.data.TalnolorDataTypes
import de.talnolor.spf.R
import de.talnolor.utils.ErrorMessageFormatter
import de.talnolor.utils.HafaslibUtils
import de.talnolor.utils.UiUtils
import android.content.Context
import android.view.View
import android.widget.Button
import com.google.android.material.snackbar.Snackbar
import talnolor.ConnectionOverviewAdapter.ChildGroupItem
import talnolor.ConnectionOverviewAdapter.ConnectionItem
import talnolor.ConnectionOverviewAdapter.DateHeaderItem
import talnolor.ConnectionOverviewAdapter.DateHintItem
import talnolor.ConnectionOverviewAdapter.ErrorItem
import talnolor.ConnectionOverviewAdapter.GroupItem
import talnolor.ConnectionOverviewAdapter.MessageListItem
import talnolor.ConnectionOverviewAdapter.MoreConnectionsScrollItem
import talnolor.GroupedItemAdapter.ConnectionItemState
import talnolor.ConnectionResultState.CompletionState

// Out of the build (README).
// Kind 1 of ChangeObserver5: no caller in the tree reaches it (its one caller,
// NextbikeUnlockFragment, uses kind 3). Moved here as it stood. (The else branch, the overview's
// group observer, now stands in ConnectionOverviewAdapter.updateGroup, written against the tree's
// adapter; the child group details, the card listener and the tariff box reset of another
// version's adapter have no counterpart there.)
@Suppress("unused")
private fun changeObserver5LegacyBranches(kind: Int, owner: Any, argument: Any, t: Any?) {
		when (kind) {
			// Kind 1 (MobilityMapController): no caller in the tree reaches it; the tree's
			// MobilityMapController is another version's (its LocationsProvider base, the view model's
			// mobilityFilter and MapViewport exist nowhere in that shape), so it cannot compile.
			1 -> run {
				val this_ = owner as MobilityMapController
				val context = argument as Context
				val state = t as MobilityMapState?

				this_.startMobilityTask(context)
			}
		}
}

// Kind 3 of ChangeObserver5 (NextbikeUnlockFragment): its one caller is NextbikeUnlockFragment, which
// nothing in the tree constructs and which is written against another version's booking view model
// (lead decision: it stays out of the build). Moved here as it stood.
@Suppress("unused")
private fun changeObserver5LegacyKind3(kind: Int, owner: Any, argument: Any, t: Any?) {
		when (kind) {
			3 -> run {
				val fragment = owner as NextbikeUnlockFragment
				val rootView = argument as View
				val state = t as Boolean?

				if (state == true) {
					fragment.replaceWithNextScreen()
				}
				else {
					val message =
						fragment.resources.getString(R.string.haf_error_caption)
					Snackbar
						.make(rootView, message, Snackbar.LENGTH_SHORT)
						.show()
				}
			}
		}
}
