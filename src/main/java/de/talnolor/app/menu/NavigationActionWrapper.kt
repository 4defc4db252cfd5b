/*
 * Adapts a NavigationAction to MoreScreenAction. It copies the wrapped action's title, icon, tag
 * and key once, at construction, and forwards execute to it, while the badge stays off.
 */
package de.talnolor.app.menu

import android.app.Activity

import de.talnolor.app.menu.navigationactions.MoreScreenAction

abstract class NavigationActionWrapper(private val wrapped: NavigationAction): MoreScreenAction {
    override val title: Int = wrapped.title
    override val icon: Int = wrapped.icon
    override val tag: String = wrapped.tag
    override val key: String? = wrapped.key
    override val hasBadge: Boolean
        get() = false
    
    override fun execute(activity: Activity) {
        wrapped.execute(activity)
    }
}
