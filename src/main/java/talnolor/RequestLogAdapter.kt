/*
 * Shows logged requests as an expandable tree of day rows and entry rows in a RecyclerView.
 * Construction refreshes the logger's list and observes it through a ChangeDispatcher bound to the
 * lifecycle owner. View type 1 inflates a day layout, and any other type inflates an entry layout.
 * Each holder shows the entry text, wires a click listener that carries the entry's log file, and
 * sets an expand or collapse icon on nodes that have children.
 */
package talnolor

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView

import de.talnolor.android.R
import de.talnolor.utils.logger.RequestLogger

/**
 * Adapter for the list of logged requests
 */
class RequestLogAdapter(val context: Context, val lifecycleOwner: LifecycleOwner) : ViewHolderAdapter() {

    /**
     * The log list is refreshed before observing, so the first emission already holds the files.
     * The observer is bound to lifecycleOwner, and every change rebuilds the tree of days and logs.
     */
    init {
        RequestLogger.getInstance().refreshLogsList(context)

        RequestLogger.getInstance().requestsList.observe(lifecycleOwner, ChangeDispatcher(this, 1))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view =
            LayoutInflater.from(context).inflate(
                if (viewType == 1) R.layout.haf_view_log_day else R.layout.haf_view_log_entry,
                parent,
                false
            )
        return LogNodeViewHolder(view)
    }

    inner class LogNodeViewHolder(itemView: View) : ConnectionItemHolder(itemView) {
        override fun bind(node: RuntimeInfoNode) {
            // A node that is not a LogEntryNode gets a null file and null text, yet still gets a
            // click listener.
            val logFile = if (node is LogEntryNode) node.logFile else null
            val textView = contentView as TextView
            val textViewText = if (node is LogEntryNode) node.data else null
            textView.text = textViewText
            textView.setOnClickListener(LogEntryClickListener(logFile, this@RequestLogAdapter, this, textView))
            setExpandIcon(textView, node)
        }

        fun setExpandIcon(view: TextView, node: RuntimeInfoNode) {
            if (node.children.isEmpty()) return
            view.setCompoundDrawablesWithIntrinsicBounds(
                if (node.expanded) R.drawable.haf_ic_collapse else de.talnolor.spf.R.drawable.haf_ic_expand,
                0,
                0,
                0
            )
        }
    }


    class LogFile(val filename: String) {
        /**
         * Parses the text before the first underscore as a number: "1700_a.log" gives 1700, and a
         * name with no underscore is parsed whole.
         */
        val timestamp = filename.split('_').getOrNull(0)?.toLong() ?: 0L
    }

    class LogEntryNode(depth: Int = 0, text: String = "", val logFile: LogFile? = null) : ValueNode<String>(depth, text)

}
