/*
 * On a click, kind 0 forwards to the owner's view model, and any other kind opens a ChildScreen
 * through the owner's screen navigation.
 */
package talnolor

import android.view.View
import de.talnolor.app.screennavigation.ScreenNavigation

class ClickHandler5(val owner: HostScreen, val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {

        when (kind) {
            0 -> owner.getViewModel().onActionClicked()
            else -> (owner.getScreenNavigation() as ScreenNavigation).showScreen(ChildScreen(), 7);

        }
    }
}
