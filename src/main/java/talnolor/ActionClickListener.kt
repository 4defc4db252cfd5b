/*
 * Routes a click by the which code given at construction. Code 0 tracks an event, builds a
 * progress dialog and syncs the id from viewModel.createAbo() in the background through
 * PushAboSyncer, with a SyncCallback that gets the fragment and the dialog. Any other code pushes
 * a PushRepeatFragment onto the screen navigation and passes it the fragment's scope name.
 */
package talnolor

import android.app.ProgressDialog
import android.os.Bundle
import android.view.View
import de.talnolor.app.screennavigation.ScreenNavigation
import de.talnolor.utils.TrackingUtils

class ActionClickListener constructor(private val fragment: PushAboFragment, private val which: Int) : View.OnClickListener {

    override fun onClick(v: View) {
        when (which) {
            BUTTON_CONFIRM -> {
                val viewModel = fragment.viewModel
                TrackingUtils.trackPushEvent(4, viewModel.abo.value)
                val context = ApplicationContextRef(fragment.context)
                val progressDialog = ProgressDialog(fragment.context)
                progressDialog.setOnCancelListener(CancelListener(context, 2))

                val syncer = PushAboSyncer(fragment.requireContext(), context)
                syncer.syncInBackground(viewModel.createAbo().id, SyncCallback(fragment, progressDialog))
            }
            else -> {
                // The scope name is stored under the same key that MonitorFlagsFragment reads in
                // onCreate.
                val scope = fragment.scopeName
                val repeatFragment = PushRepeatFragment()
                repeatFragment.arguments = Bundle().apply { putString("ScopedViewModels.scopeName", scope) }
                (fragment.viewNavigator as ScreenNavigation).push(repeatFragment, 7)
            }
        }
    }

    companion object {
        private const val BUTTON_CONFIRM = 0
    }
}
