package de.talnolor.app.menu

import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity

/**
 * Supplies the view of a navigation menu (side drawer or bottom navigation) and keeps its
 * selection in line with the shown stack.
 */
interface NavigationMenuProvider {

    /**
     * @return the menu view for the activity, or null when there is no menu
     */
    fun getNavigationMenu(activity: FragmentActivity, parent: ViewGroup?): View?

    /**
     * Marks the entry with the given tag as the selected one.
     */
    fun onItemSelected(activity: FragmentActivity, tag: String?)

    /**
     * Applies entry changes made since the menu was shown.
     */
    fun applyPendingChanges() {
    }
}
