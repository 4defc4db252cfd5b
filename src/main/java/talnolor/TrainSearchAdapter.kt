/*
 * Backs a ListView with the train search result. setData takes a Result of journeys and setLoading
 * a flag, and each call redraws the list. Journey rows come first, followed by at most one extra
 * row: a progress bar while loading, otherwise the formatted error of a failed search.
 * getItemViewType picks the row kind from the position, and getView builds or reuses the matching
 * view.
 */
package talnolor

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ProgressBar
import android.widget.TextView
import de.talnolor.data.MatchingJourney
import de.talnolor.utils.ErrorMessageFormatter
import de.talnolor.utils.RealtimeFormatter
import de.talnolor.utils.Result

/**
 * The rows of the train search result: one per journey found (its name and destination, then its
 * time and stop at the searched board), a progress row while loading, or the error of a failed search.
 */
class TrainSearchAdapter(private val context: Context) : BaseAdapter() {

    private var journeys: List<MatchingJourney> = emptyList()
    private var error: CharSequence? = null
    private var loading = false

    /**
     * A Failure empties the journeys, so only the error row is left. A null result clears both.
     * The loading flag is not touched here, so the error row shows only once setLoading(false) has
     * been called.
     */
    fun setData(result: Result<List<MatchingJourney>>?) {
        when (result) {
            is Result.Success -> {
                journeys = result.data
                error = null
            }
            is Result.Failure -> {
                journeys = emptyList()
                error = ErrorMessageFormatter.formatErrorForOutput(context, result.exception)
            }
            null -> {
                journeys = emptyList()
                error = null
            }
        }
        notifyDataSetChanged()
    }

    fun setLoading(loading: Boolean) {
        this.loading = loading
        notifyDataSetChanged()
    }

    private val extraRow: Boolean
        get() = loading || error != null

    /**
     * For example, 3 journeys while loading give 4 rows; 3 journeys with no error and no loading
     * give 3.
     */
    override fun getCount(): Int = journeys.size + if (extraRow) 1 else 0

    /** The journey of a journey row; null for the progress or error row. */
    override fun getItem(position: Int): Any? = journeys.getOrNull(position)

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getViewTypeCount(): Int = 3

    /**
     * Loading takes precedence over an error. With 3 journeys and an error kept while loading,
     * position 3 is type 1 (progress), not type 2.
     */
    override fun getItemViewType(position: Int): Int = when {
        position < journeys.size -> 0
        loading -> 1
        else -> 2
    }

    /**
     * Only journey rows can be tapped; the progress and error rows are disabled.
     */
    override fun isEnabled(position: Int): Boolean = position < journeys.size

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        return when (getItemViewType(position)) {
            0 -> {
                val view = convertView
                    ?: LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false)
                val journey = journeys[position]
                view.findViewById<TextView>(android.R.id.text1)?.text =
                    listOfNotNull(journey.name, journey.destination).joinToString(" \u2192 ")
                // Stop data exists only for a BaseHciJourney that has an stbStop. Otherwise both
                // parts below are null and the second line is empty.
                val stop = (journey as? BaseHciJourney)?.let { j -> j.hciJourney.stbStop?.let { JourneyStopData.fromFullStop(j.common, it, false) } }
                view.findViewById<TextView>(android.R.id.text2)?.text = listOfNotNull(
                    stop?.let { RealtimeFormatter(context).getTimeDescription(it.departureTime, it.rtDepartureTime) }, stop?.location?.name).joinToString("  ")
                view
            }
            // A recycled view here always comes from a type 1 row, so it is reused as it is.
            1 -> convertView ?: ProgressBar(context).apply {
                isIndeterminate = true
            }
            else -> {
                // The safe cast makes a new centered TextView when the recycled view is not a
                // TextView.
                val view = (convertView as? TextView) ?: TextView(context).apply { gravity = Gravity.CENTER }
                view.text = error
                view
            }
        }
    }
}
