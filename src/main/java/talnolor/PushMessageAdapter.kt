/*
 * Shows each message as one row, inflated from a single layout and filled from the fields of its
 * view model. New lists come in through submitList. The adapter then uses DIFF to work out which
 * rows were added, removed or changed, so only those rows are bound again.
 */
package talnolor

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.spf.R

/**
 * Lists push messages ([PushMessageItemViewModel]) with their time, text, icon and whether they
 * are unread; a tap on a message goes to [listener].
 */
class PushMessageAdapter(private val listener: OnItemClickListener?) :
    ListAdapter<PushMessageItemViewModel<*>, PushMessageAdapter.Holder>(DIFF) {

    fun interface OnItemClickListener {
        /**
         * The value passed is the tapped row's whole message view model, typed as Any.
         */
        fun onItemClick(event: Any)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(de.talnolor.android.R.layout.haf_view_push_message_item, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = getItem(position)
        holder.date.text = item.dateText
        holder.message.text = item.message
        // The icon and the unread marker may be missing from the layout and are then skipped; the
        // date and message views must be there.
        holder.icon?.setImageDrawable(item.icon)
        // GONE rather than INVISIBLE, so a read message does not keep the marker's space.
        holder.newMarker?.visibility = if (item.isNew) View.VISIBLE else View.GONE
        // The listener is set again on every bind, so a reused row reports the message it shows
        // now. A null listener makes taps do nothing.
        holder.itemView.setOnClickListener { listener?.onItemClick(item) }
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val date: TextView = view.findViewById(R.id.text_push_message_date)
        val message: TextView = view.findViewById(R.id.text_push_message)
        val icon: ImageView? = view.findViewById(R.id.image_push_message_icon)
        val newMarker: View? = view.findViewById(R.id.view_push_message_new)
    }

    companion object {
        private val DIFF = object : DiffUtil.ItemCallback<PushMessageItemViewModel<*>>() {
            // Two messages of one subscription with different received times count as different
            // rows.
            override fun areItemsTheSame(oldItem: PushMessageItemViewModel<*>, newItem: PushMessageItemViewModel<*>): Boolean =
                oldItem.item == newItem.item && oldItem.received == newItem.received && oldItem.message == newItem.message

            // A change in the unread state or the date text binds the same row again instead of
            // replacing it.
            override fun areContentsTheSame(oldItem: PushMessageItemViewModel<*>, newItem: PushMessageItemViewModel<*>): Boolean =
                areItemsTheSame(oldItem, newItem) && oldItem.isNew == newItem.isNew && oldItem.dateText == newItem.dateText
        }
    }
}
