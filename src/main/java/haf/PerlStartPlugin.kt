package haf

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import de.talnolor.app.screennavigation.ScreenNavigation
import de.talnolor.app.screennavigation.ScreenNavigationPlugin
import talnolor.TalnolorScreen

/**
 * Hides the action bar while a screen is shown that asks for it (hidesAppBarOnShow).
 */
class PerlStartPlugin : ScreenNavigationPlugin {
    override fun onScreenChanged(activity: FragmentActivity, navigation: ScreenNavigation, mainScreen: TalnolorScreen?) {
        val actionBar = (activity as? AppCompatActivity)?.supportActionBar ?: return
        if (mainScreen != null && mainScreen.hidesAppBarOnShow()) {
            actionBar.hide()
        } else {
            actionBar.show()
        }
    }
}
