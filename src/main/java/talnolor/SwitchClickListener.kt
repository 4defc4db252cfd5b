package talnolor

import android.view.View

/**
 * Click on an entry of the bottom navigation (mode 13): the entry is selected.
 */
class SwitchClickListener(val target: Any, val mode: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        val bar = target as BottomNavigationBar
        val entry = (v as? BottomNavigationEntryView)?.entry ?: return
        bar.select(entry.tag, true, true)
    }
}
