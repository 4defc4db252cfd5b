package talnolor

import android.content.Intent
import android.view.View
import android.widget.TextView
import de.talnolor.app.debug.LogDetailsActivity

class LogEntryClickListener(
    @JvmField val entry: RequestLogAdapter.LogFile?,
    @JvmField val owner: RequestLogAdapter,
    @JvmField val holder: RequestLogAdapter.LogNodeViewHolder,
    @JvmField val textView: TextView
) : View.OnClickListener {

    /**
     * A file entry opens its details, identified by timestamp. A null entry is a tree node row,
     * which flips its expansion and is rebound to show the change.
     */
    override fun onClick(view: View) {
        if (entry != null) {
            val timestamp = entry.timestamp
            val intent = Intent(owner.context, LogDetailsActivity::class.java)
            intent.putExtra("logEntryTimestamp", timestamp)
            owner.context.startActivity(intent)
        } else {
            val node = holder.getBoundNode()
            if (node != null) {
                node.setExpanded(!node.expanded)
                holder.bindNode(textView, node)
            }
        }
    }
}
