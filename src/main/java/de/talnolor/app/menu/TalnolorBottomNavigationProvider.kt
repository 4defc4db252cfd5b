package de.talnolor.app.menu

import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import de.talnolor.app.menu.entries.NavigationMenuEntry
import de.talnolor.app.menu.entries.SimpleEntry
import talnolor.BottomNavigationBar

/**
 * The bottom navigation menu: the entries of [BottomNavigationBuilder], in priority order.
 * Choosing an entry runs its navigation action.
 */
open class TalnolorBottomNavigationProvider : NavigationMenuProvider {

    val entries = MutableLiveData<List<NavigationMenuEntry>>()

    /**
     * Entries changed by [modifyEntry], shown by [applyPendingChanges].
     */
    var pendingEntries: MutableList<NavigationMenuEntry>? = null

    var bar: BottomNavigationBar? = null

    override fun getNavigationMenu(activity: FragmentActivity, parent: ViewGroup?): View? {
        val bar = BottomNavigationBar(activity)
        this.bar = bar
        bar.selectionListener = { tag -> NavigationActionProvider.getAction(tag)?.execute(activity) }
        entries.value = BottomNavigationBuilder.getEntries(activity).sortedBy { it.priority }
        bar.setEntries(entries)
        return bar
    }

    override fun onItemSelected(activity: FragmentActivity, tag: String?) {
        bar?.select(tag, false, false)
    }

    /**
     * Gives the entry with the tag a new title, e.g. "active tickets" for the ticket entry.
     */
    fun modifyEntry(activity: FragmentActivity, tag: String, title: String) {
        val list = pendingEntries ?: ArrayList(entries.value ?: BottomNavigationBuilder.getEntries(activity))
        val index = list.indexOfFirst { it.tag == tag }
        val entry = list.getOrNull(index) as? SimpleEntry ?: return
        list[index] = SimpleEntry(entry.tag, entry.priority, entry.backgroundColor, title, entry.textColor, entry.iconDrawable)
        pendingEntries = list
    }

    override fun applyPendingChanges() {
        val list = pendingEntries ?: return
        pendingEntries = null
        entries.value = list
    }
}
