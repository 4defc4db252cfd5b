package de.talnolor.app.menu.actions

import de.talnolor.spf.R

import talnolor.MenuAction

/**
 * The refresh entry of a screen's menu: runs the given runnable when selected. The priority
 * places it among the screen's other actions (see the MenuAction priorities).
 */
open class RefreshMenuAction(priority: Int, private val runnable: Runnable) : MenuAction(R.string.haf_action_refresh) {

    init {
        setTitleResId(R.string.haf_action_refresh)
        setIconResId(de.talnolor.android.R.drawable.haf_ic_refresh)
        setPriority(priority)
    }

    override fun execute() {
        runnable.run()
    }
}
