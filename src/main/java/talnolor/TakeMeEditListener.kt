package talnolor

import android.view.View
import de.talnolor.app.menu.NavigationActionProvider

/**
 * The edit button of a take-me-there row: shows the editor of the items (menu tag "editTakeMe") on
 * the given navigation. Nothing happens when the app offers no editor stack.
 */
class TakeMeEditListener(private val navigation: TalnolorViewHost) : View.OnClickListener {
    override fun onClick(v: View) {
        (NavigationActionProvider.getAction("editTakeMe") as? NavigationAction)?.let { navigation.updateState(it) }
    }
}
