package talnolor

import android.os.Bundle
import android.view.View

import de.talnolor.app.screennavigation.ScreenNavigation
import haf.KidsAppDetailsScreen

/**
 * target must match kind: 0 a KidsAppDetailsScreen, otherwise an OptionUiBuilder (kind 1, a
 * StopViewHolder of another version: IndexedClickListenerLegacy.kt). A mismatch throws
 * ClassCastException on click.
 */
class IndexedClickListener(private val target : Any, private val index : Int, private val kind : Int) : View.OnClickListener {
    constructor(index : Int, target : KidsAppDetailsScreen) : this(kind = 0, target = target, index = index)
    override fun onClick(view: View?) {
        when(kind) {
            0 -> {
                val nav = (target as KidsAppDetailsScreen).viewNavigator as ScreenNavigation
                val screen = KidsAppNavigateScreen()
                screen.arguments = Bundle().apply {  putInt("ARG_CONNECTION_INDEX", index) }
                nav.navigate(screen, null, ScreenNavigation.FLAG_PUSH)
            }
            else -> (target as OptionUiBuilder).lineFilterCallback?.onIndex(index)
        }
    }
}
