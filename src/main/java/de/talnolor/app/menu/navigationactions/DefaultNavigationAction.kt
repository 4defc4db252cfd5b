/*
 * The base for menu entries that hand a fixed tag, title, icon resource and optional key to
 * NavigationAction and never show a badge; if no icon is given, it is 0.
 */
package de.talnolor.app.menu.navigationactions

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

import de.talnolor.app.menu.NavigationAction

abstract class DefaultNavigationAction constructor(override val tag: String, @param:StringRes private val titleResId: Int, @param:DrawableRes private val iconResId: Int = 0, override val key: String? = null) : NavigationAction {

    override val icon: Int get() {
        return iconResId
    }

    @get:StringRes
    override val title: Int get() {
        return titleResId
    }

    override val hasBadge: Boolean
        get() = false
}
