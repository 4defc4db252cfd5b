/*
 * Click handler for a PushIntervalFragment whose action code picks the behavior: 0 opens a
 * PushRepeatFragment, and any other value runs ActionRunnable2 in the background through
 * PushSubscriptions.
 */
package talnolor

import android.os.Bundle
import android.view.View

import de.talnolor.app.screennavigation.ScreenNavigation

class NavClickListener(
    val fragment: PushIntervalFragment,
    val action: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (action) {
            0 -> {
                val scope = fragment.scopeName
                val pushRepeatFragment = PushRepeatFragment()
                val bundle = Bundle()
                // The new fragment receives the current fragment's scope name under this argument
                // key.
                bundle.putString("ScopedViewModels.scopeName", scope)
                pushRepeatFragment.arguments = bundle
                (fragment.navigation() as ScreenNavigation).show(pushRepeatFragment, ScreenNavigation.FLAG_PUSH)
            }
            else -> {
                PushSubscriptions.runInBackground(
                    fragment.requireContext(),
                    ActionRunnable2(fragment, 14)
                )
            }
        }
    }
}
