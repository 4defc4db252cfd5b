package talnolor

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

/**
 * The attributes of a journey (its stop sequence's [AllStops.getAttributes]) as a list, one text
 * per attribute, for the header of the journey details.
 */
class JourneyAttributesAdapter(private val context: Context, allStops: AllStops?) : ItemAdapter() {

    private var allStops: AllStops? = allStops

    fun setStopSequence(allStops: AllStops?) {
        this.allStops = allStops
        notifyDataSetChanged()
    }

    override fun getCount(): Int = allStops?.attributes?.size() ?: 0

    override fun getView(index: Int, parent: ViewGroup): View? {
        val attribute = allStops?.attributes?.get(index)?.item ?: return null
        val view = TextView(context)
        view.text = attribute.text
        return view
    }
}
