/*
 * Handles item clicks by type: 0 moves the avatar selection to the clicked position, 1 opens a
 * details screen for that index, and any other value forwards the index to an optional callback.
 */
package talnolor

import android.view.View
import androidx.core.os.bundleOf
import de.talnolor.app.screennavigation.ScreenNavigation
import haf.KidsAppDetailsScreen

/**
 * Click listener that handles one of several actions, selected by [type], for the item at [position].
 */
class PositionClickListener(val target: Any?, val position: Int, val type: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (type) {
            0 -> {
                with(target as AvatarAdapter) {
                    val previousSelectedIndex = selectedIndex
                    selectedIndex = position

                    // Both the new and the previous rows are refreshed, so clicking the selected
                    // row notifies it twice.
                    notifyItemChanged(position)

                    notifyItemChanged(previousSelectedIndex)
                }
            }
            1 -> {
                val listener = (target as ConnectionListAdapter).listener
                if (listener != null) {
                    // The listener must be a KidsOverviewItemClickListener whose target is the
                    // overview screen, or the cast throws.
                    val screen = (listener as KidsOverviewItemClickListener).target as KidsAppOverviewScreen
                    KidsAppDetailsScreen().apply {
                        arguments = bundleOf("ARG_CONNECTION_INDEX" to position)
                    }.also {
                        (screen.viewNavigator as ScreenNavigation).pushScreen(it, null, ScreenNavigation.FLAG_PUSH)
                    }
                }
            }
            else -> (target as OptionUiBuilder).antiViaCallback?.onIndex(position)
        }
    }
}
