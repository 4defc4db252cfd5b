/*
 * Menu entry for the about screen. It supplies a fixed title and icon, never shows a badge, and
 * opens nothing from execute; instead, createScreen hands the caller a new AboutScreen on each
 * call.
 */
package de.talnolor.app.menu

import android.app.Activity

import androidx.fragment.app.FragmentActivity

import de.talnolor.android.R
import de.talnolor.app.menu.navigationactions.MoreScreenAction

import talnolor.AppInfoFragment as AboutScreen

object AppInfo : MoreScreenAction {
    override val title: Int
        get() = R.string.haf_settings_about
    override val icon: Int
        get() = R.drawable.haf_menu_info_inactive
    override val hasBadge: Boolean
        get() = false
    override val tag: String
        get() = ""
    override val key: String?
        get() = null

    /**
     * Left empty because this entry is shown through createScreen.
     */
    override fun execute(activity: Activity) {
    }
    
    override fun createScreen(activity: FragmentActivity): AboutScreen {
        return AboutScreen()
    }
}
