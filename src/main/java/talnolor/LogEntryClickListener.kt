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
     * A file entry opens its details, identified by its request id. A null entry is a tree node row,
     * which flips its expansion and is rebound to show the change.
     */
    override fun onClick(view: View) {
        if (entry != null) {
            // The details screen looks the entry up by its request id ("<timestamp>_<thread>"),
            // which is the log's file name, passed as string.
            val intent = Intent(owner.context, LogDetailsActivity::class.java)
            intent.putExtra("logEntryTimestamp", entry.filename)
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
