package talnolor

import android.view.View
import android.view.ViewGroup

import de.talnolor.ui.view.CustomListView

/**
 * Supplies the item views of a [CustomListView]. The list builds all views at once, from
 * getItemCount and getView, and shows the empty view when there are no items.
 */
abstract class ItemAdapter {

    /**
     * Set by the list the adapter is shown in; told when the items change.
     */
    @JvmField
    var dataObserver: CustomListView.AdapterDataObserver? = null

    open fun getCount(): Int = 0

    open fun getItemCount(): Int = getCount()

    abstract fun getView(index: Int, parent: ViewGroup): View?

    open fun getEmptyView(parent: ViewGroup): View? = null

    /**
     * Lets the list rebuild its views from the adapter.
     */
    open fun notifyDataSetChanged() {
        dataObserver?.onChanged()
    }
}
