package talnolor

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import de.talnolor.android.events.R
import de.talnolor.events.EventView
import de.talnolor.utils.ErrorMessageFormatter

/**
 * The event list of the events screen. While nothing is shown it shows a progress bar when the
 * events are loading, otherwise the error of the last load.
 */
class EventAdapter(private val context: Context?) : ItemAdapter() {

    private var events: List<EventDetailsData> = emptyList()
    private var error: LoadError? = null
    private var loading = false

    /** Set while a category filter restricts the events, for the message of an empty day. */
    var restricted = false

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
        // An empty day gets one of two "no event" texts; any other error is formatted for display.
        return TextView(parent.context).apply {
            text = if (error.errorCode != LoadError.RequestErrorCode.RESPONSE_EMPTY) {
                ErrorMessageFormatter.formatErrorForOutput(parent.context, error)
            } else {
                parent.context.getString(if (restricted) R.string.haf_no_event_found_due_to_restrictions else R.string.haf_no_event_found)
            }
        }
    }
}
