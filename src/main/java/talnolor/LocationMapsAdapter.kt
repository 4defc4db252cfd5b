package talnolor

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

/**
 * The network maps (plans) of a location as list entries, each showing the map's title.
 */
class LocationMapsAdapter(private val context: Context?, initialMaps: List<NetworkMap>) : ItemAdapter() {

    var networkMaps: List<NetworkMap> = initialMaps

    /** The maps shown; setting them does not update the list until [notifyDataChanged]. */
    var plans: List<NetworkMap>
        get() = networkMaps
        set(value) {
            networkMaps = value
        }

    override fun getCount(): Int = networkMaps.size

    override fun getView(index: Int, parent: ViewGroup): View {
        val view = LayoutInflater.from(parent.context)
            .inflate(android.R.layout.simple_list_item_1, parent, false) as TextView
        view.text = networkMaps[index].getTitle(context ?: parent.context)
        return view
    }

    /** Rebuilds the list's views from [networkMaps]. */
    fun notifyDataChanged() = notifyDataSetChanged()
}
