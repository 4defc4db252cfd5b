package talnolor

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import de.talnolor.app.menu.entries.NavigationMenuEntry

/**
 * The bottom navigation: a row of entries, one of them selected. Choosing an entry tells the
 * [selectionListener].
 */
class BottomNavigationBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    val entryViews: MutableList<BottomNavigationEntryView> = ArrayList()

    /**
     * The observed entries; see [setEntries].
     */
    var menuEntries: LiveData<List<NavigationMenuEntry>>? = null

    private val entriesObserver = SwitchObserver(this, 24)

    /**
     * Builds the entry views whenever the observed entries change.
     */
    val observer: Observer<List<NavigationMenuEntry>> = Observer { entriesObserver.onChanged(it) }

    /**
     * The tag selected when the entries are built and nothing was selected before.
     */
    var defaultSelection: String? = null
    var savedSelection: String? = null
    var hasSavedSelection = false

    var selectionListener: ((String) -> Unit)? = null

    init {
        orientation = HORIZONTAL
    }

    fun setEntries(entries: LiveData<List<NavigationMenuEntry>>) {
        MultiTaskRunnable2(this, entries, 14).run()
    }

    /**
     * Selects the entry with the tag; with [notify] the selection listener is told.
     */
    fun select(tag: String?, notify: Boolean, animate: Boolean) {
        savedSelection = tag
        hasSavedSelection = true
        for (view in entryViews) {
            view.isSelected = tag != null && view.entry?.tag == tag
        }
        if (notify && tag != null) {
            selectionListener?.invoke(tag)
        }
    }
}
