/*
 * Keeps a map from tag to NavigationAction, built from the menus that MainConfig enables, so
 * callers can look up an action by its tag string.
 */
package de.talnolor.app.menu

import de.talnolor.app.MainConfig
import de.talnolor.app.menu.NavigationMenuBuilder.ActionBuilder

/**
 * Provides the available NavigationActions by their tag.
 */
object NavigationActionProvider {

    private val actions: MutableMap<String, NavigationAction> = buildActions()


    private fun buildActions(): MutableMap<String, NavigationAction> {
        val result = HashMap<String, NavigationAction>()

        val menuBuilder = NavigationMenuBuilder()

        // When a key is absent, the drawer defaults to on and the bottom navigation to off. If a
        // tag appears in both menus, the later put keeps the bottom-navigation entry.
        if (MainConfig.instance.getBoolean("USE_NAVIGATION_DRAWER", true)) {
            menuBuilder.sideDrawer()
        }

        if (MainConfig.instance.getBoolean("USE_BOTTOM_NAVIGATION", false)) {
            menuBuilder.bottomNavigation()
        }

        menuBuilder.items.forEach { item ->
            if (item is ActionBuilder) {
                result[item.tag] = item.action
            }
        }
        return result
    }

    @JvmStatic
    fun getAction(tag: String?): NavigationAction? = actions[tag]

    fun addAvailableAction(action: NavigationAction) {
        actions[action.tag] = action
    }

    fun resetActions() {
        // Clearing first also removes actions added through addAvailableAction before the config
        // is read again.
        actions.clear()
        actions.putAll(buildActions())
    }

}
