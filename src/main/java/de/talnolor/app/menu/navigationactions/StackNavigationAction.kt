/*
 * Base for menu entries that run by handing themselves to the view host's updateState, while each
 * subclass fills the views through populate.
 */
package de.talnolor.app.menu.navigationactions

import androidx.activity.ComponentActivity
import de.talnolor.app.screennavigation.ScreenNavigation
import talnolor.TalnolorViewHost
import talnolor.HostActivity
import talnolor.NavigationAction

abstract class StackNavigationAction(tag: String, title: Int, icon: Int, key: String? = null) :
    DefaultNavigationAction(tag, title, icon, key), NavigationAction {

    override fun execute(activity: ComponentActivity, screenNavigation: TalnolorViewHost) {
        screenNavigation.updateState(this)
    }

    /**
     * Only Faq counts as secondary here; subclasses such as map actions inherit false unless they
     * override it.
     */
    open val isSecondary get() = (this is Faq)

    override abstract fun populate(activity: HostActivity, screenNavigation: ScreenNavigation): Unit

    companion object {
        const val BOTTOM_ID = "bottom"
    }
}
