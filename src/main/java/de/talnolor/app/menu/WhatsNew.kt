/*
 * Menu entry that opens the what's-new dialog straight from execute. It has a fixed title and
 * icon, no badge, an empty tag and a null key.
 */
package de.talnolor.app.menu

import android.app.Activity

import de.talnolor.android.R
import de.talnolor.app.menu.navigationactions.MoreScreenAction

import haf.WhatsNewDialog

object WhatsNew: MoreScreenAction {
    override val title: Int
        get() = R.string.haf_settings_whatsnew
    override val icon: Int
        get() = R.drawable.haf_ic_settings_whatsnew
    override val hasBadge: Boolean
        get() = false
    override val tag: String
        get() = ""
    override val key: String?
        get() = null

    override fun execute(activity: Activity) {
        // A new dialog is built and shown on every call.
        WhatsNewDialog(activity).dialog.show()
    }
}
