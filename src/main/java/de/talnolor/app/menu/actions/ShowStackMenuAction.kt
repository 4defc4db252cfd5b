package de.talnolor.app.menu.actions

import de.talnolor.app.screennavigation.ScreenNavigation
import talnolor.MenuAction
import talnolor.NavigationAction
import talnolor.TalnolorViewHost

/**
 * Menu action that switches to the stack of [stack] (e.g. from a screen of one menu entry to
 * another), in the view navigation its [provider] gives.
 */
class ShowStackMenuAction(private val provider: ViewNavigationProvider, private val stack: NavigationAction, itemId: Int) : MenuAction(itemId) {
    interface ViewNavigationProvider {
        fun getViewNavigation(): TalnolorViewHost?
    }

    override fun execute() {
        (provider.getViewNavigation() as ScreenNavigation?)?.showStack(stack)
    }
}
