package talnolor

import android.os.Bundle
import android.view.View
import de.talnolor.app.dataflow.FragmentResultManager

/**
 * The confirm button of [AvatarSelectFragment]: hands the avatar selected in [adapter] to the
 * screen that asked for it (under the fragment's REQUEST_KEY) and closes the fragment. Without a
 * selection nothing is handed over.
 */
class AvatarClickListener(
    private val fragment: AvatarSelectFragment,
    private val adapter: AvatarAdapter,
    private val kind: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        val avatar = adapter.avatars.getOrNull(adapter.selectedIndex)
        val requestKey = fragment.arguments?.getString("REQUEST_KEY")
        if (avatar != null && requestKey != null) {
            FragmentResultManager.dispatchResult(requestKey, Bundle().apply {
                putString(AvatarSelectFragment.RESULT_AVATAR_NAME, avatar.name)
            })
        }
        fragment.handleBackAction()
    }
}
