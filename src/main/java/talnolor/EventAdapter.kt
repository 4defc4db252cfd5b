package talnolor

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import de.talnolor.events.EventView

/**
 * The event list of the events screen. While nothing is shown it shows a progress bar when the
 * events are loading, otherwise the error of the last load.
 */
class EventAdapter(private val context: Context?) : ItemAdapter() {

    private var events: List<EventDetailsData> = emptyList()
    private var error: LoadError? = null
    private var loading = false

    fun submitList(list: List<EventDetailsData>?) {
        events = list ?: emptyList()
    }

    fun setError(error: LoadError?) {
        this.error = error
        notifyDataSetChanged()
    }

    fun setLoadingState(loading: Boolean?) {
        this.loading = loading == true
        notifyDataSetChanged()
    }

    override fun getCount(): Int = events.size

    override fun getView(index: Int, parent: ViewGroup): View =
        EventView(parent.context).apply { event = events[index] }

    override fun getEmptyView(parent: ViewGroup): View? {
        if (loading) return ProgressBar(parent.context)
        val error = error ?: return null
        return TextView(parent.context).apply { text = getErrorMessage(parent.context, error) }
    }
}
