/*
 * Holds the ordered entries of one menu group. Both action and app wrap their argument in a
 * MoreScreenItemBuilder, run the optional configure block on it, and then append it.
 */
package de.talnolor.app.menu

import de.talnolor.app.menu.navigationactions.MoreScreenAction

class MoreScreenGroupBuilder(val title: Int) {
    private val entries = ArrayList<MoreScreenItemBuilder>()
    /**
     * Returns the same backing list, so entries added later by action or app also appear in it.
     */
    fun getEntries(): List<MoreScreenItemBuilder> {
        return entries
    }
    fun action(action: MoreScreenAction, configure: (MoreScreenItemBuilder.() -> Unit) = {}) {
        entries.add(MoreScreenItemBuilder(action).also { configure(it) })
    }
    fun app(appIdKey: String, configure: (MoreScreenItemBuilder.() -> Unit) = {}) {
        entries.add(MoreScreenItemBuilder(appIdKey = appIdKey).also { configure(it) })
    }
}
