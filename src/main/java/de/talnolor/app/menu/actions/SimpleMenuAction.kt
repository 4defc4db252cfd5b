package de.talnolor.app.menu.actions

import talnolor.MenuAction

/**
 * A menu action that runs the given runnable. The item id is given by the caller, usually the
 * title resource.
 */
open class SimpleMenuAction(private val runnable: Runnable, itemId: Int) : MenuAction(itemId) {
    override fun execute() {
        runnable.run()
    }
}
