package talnolor

import android.view.MenuItem
import androidx.lifecycle.MutableLiveData

/**
 * Screen of the trains running live; a refresh request is routed through its refresh menu item.
 */
open class LiveTrainsScreen : TalnolorScreen() {

    /** The refresh item of the screen's menu, once the menu is built. */
    val refreshMenuItem = MutableLiveData<MenuItem>()
}
