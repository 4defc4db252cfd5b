package de.talnolor.app.menu.adapter

import androidx.lifecycle.MutableLiveData
import de.talnolor.app.menu.entries.NavigationMenuEntry
import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Holds the entries of the drawer menu. A change of [entryState] tells the observers registered
 * (weakly) in [entryListObservers] the current [entries]; observers that are gone are dropped then.
 */
class DrawerEntryHolder {
    val entryState: MutableLiveData<Any?> = MutableLiveData()

    var entries: List<NavigationMenuEntry> = emptyList()

    val entryListObservers: MutableList<WeakReference<EntryListObserver>> = CopyOnWriteArrayList()

    interface EntryListObserver {
        fun onEntryListChanged(entries: List<NavigationMenuEntry>)
    }
}
