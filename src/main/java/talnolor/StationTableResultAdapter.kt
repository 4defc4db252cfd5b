package talnolor

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.android.stationtable.R
import de.talnolor.utils.RealtimeFormatter

/**
 * List of the station table result screen: one row per departure (or arrival) of the current
 * subset, then the footer with the "more" button and the loading state.
 *
 * [moreClickListener] loads the next page; [journeyClickListener] opens the journey of a tapped
 * row.
 */
class StationTableResultAdapter(
    val context: Context,
    val lifecycleOwner: androidx.lifecycle.LifecycleOwner,
    val isDeparture: Boolean,
    val moreClickListener: View.OnClickListener,
    val journeyClickListener: JourneyStopCallback
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /** Times show as countdown ("in 5 min") while this is set, as clock times otherwise. */
    var dep = false

    /** The rows of the current result; setting it shows them. */
    var data: Data? = null
        set(value) {
            field = value
            val list = value?.getItems(dep) ?: mutableListOf()
            list.add(footer)
            differ.submitList(list, commitCallback)
            commitCallback = null
        }

    /** Runs once the next submitted list is shown, then is cleared. */
    var commitCallback: Runnable? = null

    val footer = Footer()

    val differ = AsyncListDiffer(this, object : DiffUtil.ItemCallback<Any>() {
        override fun areItemsTheSame(oldItem: Any, newItem: Any): Boolean =
            if (oldItem is Row && newItem is Row) oldItem.entry.handle == newItem.entry.handle else oldItem === newItem

        override fun areContentsTheSame(oldItem: Any, newItem: Any): Boolean = oldItem == newItem
    })

    private val statusObserver = Observer<LoadStatus> { status ->
        footer.bind(status, dep)
    }

    /** Load state of the screen's result; the footer follows it. */
    var statusLiveData: LiveData<LoadStatus>? = null
        set(value) {
            field?.removeObserver(statusObserver)
            field = value
            value?.observe(lifecycleOwner, statusObserver)
        }

    fun getItem(position: Int): Any = differ.currentList[position]

    override fun getItemCount(): Int = differ.currentList.size

    override fun getItemViewType(position: Int): Int = if (getItem(position) === footer) TYPE_FOOTER else TYPE_ROW

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View = if (viewType == TYPE_FOOTER) footer.createView(parent.context) else TextView(parent.context).apply {
            val padding = (8 * parent.resources.displayMetrics.density).toInt()
            setPadding(padding, padding, padding, padding)
        }
        view.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return object : RecyclerView.ViewHolder(view) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        if (item is Row) {
            val textView = holder.itemView as TextView
            textView.text = item.text(dep)
            textView.setOnClickListener { journeyClickListener.onJourneyStop(item.entry, item.entry.stop) }
        } else {
            footer.bind(footer.item, dep)
        }
    }

    /** One departure or arrival of the board. */
    inner class Row(val entry: DepartureEntry) {
        fun text(countdown: Boolean): CharSequence {
            val stop = entry.stop
            val formatter = RealtimeFormatter(context)
            formatter.countdownReferenceDays = entry.dateTime.getUtcOffset()
            val time = if (isDeparture) stop.departureTime else stop.arrivalTime
            val rtTime = if (isDeparture) stop.rtDepartureTime else stop.rtArrivalTime
            val formatted = if (countdown) formatter.getCountdownDescription(time, rtTime) else formatter.getTimeDescription(time, rtTime)
            val tableContext = StationTableContext(context)
            return listOfNotNull(formatted, entry.name, tableContext.createDirection(entry, isDeparture),
                    tableContext.createPlatform(stop, isDeparture)).joinToString("  ")
        }
    }

    /** The rows of one result: the entries of the shown subset. */
    inner class Data(val subset: StationTableSubset) {
        private val rows = subset.entries.map { Row(it) }

        /** A new list of the rows, for the given time mode. */
        fun getItems(countdown: Boolean): MutableList<Any> = rows.toMutableList()
    }

    /** Last row: the "more" button, or a progress bar while loading. */
    inner class Footer {
        var item: LoadStatus? = null
        private var button: Button? = null
        private var progress: ProgressBar? = null

        fun createView(context: Context): View {
            val layout = android.widget.FrameLayout(context)
            progress = ProgressBar(context).also {
                layout.addView(it, android.widget.FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
            }
            button = Button(context).also {
                it.setText(R.string.haf_more)
                it.setOnClickListener(moreClickListener)
                layout.addView(it, android.widget.FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
            }
            bind(item, dep)
            return layout
        }

        fun bind(item: LoadStatus?, countdown: Boolean) {
            this.item = item
            val loading = item == LoadStatus.LOADING
            progress?.visibility = if (loading) View.VISIBLE else View.GONE
            button?.visibility = if (loading || data == null) View.GONE else View.VISIBLE
        }
    }

    companion object {
        private const val TYPE_ROW = 0
        private const val TYPE_FOOTER = 1
    }
}
