/*
 * Builds the side drawer's display entries by applying sideDrawer() to a fresh
 * NavigationMenuBuilder. Each builder item is converted by its type into a divider, headline or
 * action entry, keeping its tag and priority. getTitles rebuilds the same menu and needs no
 * Context.
 */
package de.talnolor.app.menu

import android.content.Context
import de.talnolor.R
import de.talnolor.app.menu.NavigationMenuBuilder.ActionBuilder
import de.talnolor.app.menu.NavigationMenuBuilder.DividerBuilder
import de.talnolor.app.menu.NavigationMenuBuilder.HeadlineBuilder
import de.talnolor.app.menu.NavigationMenuBuilder.TextEntryBuilder
import de.talnolor.app.menu.entries.DefaultEntry
import de.talnolor.app.menu.entries.DividerLineEntry
import de.talnolor.app.menu.entries.HeadlineEntry
import de.talnolor.app.menu.entries.MarkerEntry
import de.talnolor.app.menu.entries.NavigationMenuEntry
import talnolor.AppResources

object SideDrawerBuilder {

    @JvmStatic
    fun getEntries(context: Context): List<NavigationMenuEntry> {
        val entries = NavigationMenuBuilder()
            .apply { sideDrawer() }
            .items
        // Dividers load their colour from a resource, and the !! throws if it comes back null.
        // Headlines and actions pass raw title resource ids, and their colours as set, even when
        // 0. Any other type maps to null and is removed by filterNotNull.
        return entries.map { item ->
            when (item) {
                is DividerBuilder -> DividerLineEntry(
                    tag = item.tag,
                    priority = item.priority,
                    color = AppResources.getColorStateList(context, R.color.haf_divider)!!
                )
                is HeadlineBuilder -> HeadlineEntry(
                    tag = item.tag,
                    priority = item.priority,
                    backgroundColor = item.background,
                    title = item.requireTitle(),
                    textColor = item.textColor
                )
                is ActionBuilder -> {
                    // An action with a badge becomes a MarkerEntry, otherwise a DefaultEntry.
                    // requireTitle runs for each headline and action, so a single title of 0 makes
                    // the whole call throw.
                    if (item.action.hasBadge) MarkerEntry(
                        tag = item.tag,
                        priority = item.priority,
                        backgroundColor = item.background,
                        title = item.requireTitle(),
                        textColor = item.textColor,
                        icon = item.icon,
                        null,
                        clickable = item.clickable,
                        3,
                        false,
                    ) else DefaultEntry(
                        tag = item.tag,
                        priority = item.priority,
                        backgroundColor = item.background,
                        title = item.requireTitle(),
                        textColor = item.textColor,
                        icon = item.icon,
                        null,
                        clickable = item.clickable,
                    )
                }
                else -> null
            }
        }
            .filterNotNull()
    }

    @JvmStatic
    fun getTitles(): Map<String, Int> {
        // Only actions and headlines supply tags. Titles are not checked here, so 0 can appear,
        // and a repeated tag keeps the last title.
        return NavigationMenuBuilder()
            .apply { sideDrawer() }
            .items
            .mapNotNull { if (it is TextEntryBuilder) it.tag to it.title else null }
            .toMap(HashMap())
    }
}
