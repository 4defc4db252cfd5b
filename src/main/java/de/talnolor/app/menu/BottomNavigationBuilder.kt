/*
 * Turns the bottom-navigation menu definition into display entries. It applies bottomNavigation()
 * to a fresh NavigationMenuBuilder, then maps each action item to a SimpleEntry with its title
 * string and icon drawable resolved, and drops every non-action item.
 */
package de.talnolor.app.menu

import android.content.Context
import de.talnolor.app.menu.NavigationMenuBuilder.ActionBuilder
import de.talnolor.app.menu.entries.NavigationMenuEntry
import de.talnolor.app.menu.entries.SimpleEntry
import de.talnolor.spf.R
import talnolor.AppResources

object BottomNavigationBuilder {
    @JvmStatic
    fun getEntries(context: Context): List<NavigationMenuEntry> {
        val entries = NavigationMenuBuilder()
            .apply { bottomNavigation() }
            .items
        return entries.mapNotNull { item ->
            if (item is ActionBuilder) {
                // A textColor or background of 0 counts as unset, so the bottom-bar default
                // resource is used instead.
                val textColor = item.textColor.takeIf { it != 0 }
                    ?: R.color.haf_bottom_nav_textcolor
                val background = item.background.takeIf { it != 0 }
                    ?: de.talnolor.android.R.drawable.haf_bottom_navigation_background
                // requireTitle throws IllegalStateException when the action's title resource is 0.
                SimpleEntry(
                        tag = item.tag,
                        priority = item.priority,
                        backgroundColor = background,
                        title = context.getString(item.requireTitle()),
                        textColor = textColor,
                        iconDrawable = AppResources.getDrawable(context, item.icon)
                )
            } else {
                null
            }
        }
    }
}
