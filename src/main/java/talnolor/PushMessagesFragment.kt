package talnolor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.spf.R
import de.talnolor.utils.livedata.BindingUtils
import kotlinx.coroutines.launch

/**
 * The messages tab of the push center: the messages of all push subscriptions (and, if so
 * configured, of the RSS channels), newest first; they can all be marked read at once.
 */
class PushMessagesFragment : TalnolorScreen() {

    lateinit var viewModel: PushHistoryViewModel

    private val adapter = MessageAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(requireActivity())[PushHistoryViewModel::class.java]
        addSimpleMenuAction(R.string.haf_push_mark_all_read, 5, Runnable {
            lifecycleScope.launch { MarkAllMessagesReadCoroutine(viewModel).run() }
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(de.talnolor.android.R.layout.haf_screen_push_messages, container, false)
        view.findViewById<RecyclerView>(R.id.list_push_messages).adapter = adapter
        view.findViewById<View>(R.id.push_text_no_messages)?.let {
            BindingUtils.bindVisibleOrGone(it, viewLifecycleOwner, viewModel.isEmpty)
        }
        viewModel.messages.observe(viewLifecycleOwner) { adapter.submit(it ?: emptyList()) }
        return view
    }

    /** Shows each message with its time, text, icon and whether it is unread. */
    class MessageAdapter : RecyclerView.Adapter<MessageAdapter.Holder>() {
        private var items: List<PushMessageItemViewModel<*>> = emptyList()

        fun submit(messages: List<PushMessageItemViewModel<*>>) {
            items = messages
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
            Holder(LayoutInflater.from(parent.context).inflate(de.talnolor.android.R.layout.haf_view_push_message_item, parent, false))

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val item = items[position]
            holder.date.text = item.dateText
            holder.message.text = item.message
            holder.icon?.setImageDrawable(item.icon)
            holder.newMarker?.visibility = if (item.isNew) View.VISIBLE else View.GONE
        }

        class Holder(view: View) : RecyclerView.ViewHolder(view) {
            val date: TextView = view.findViewById(R.id.text_push_message_date)
            val message: TextView = view.findViewById(R.id.text_push_message)
            val icon: ImageView? = view.findViewById(R.id.image_push_message_icon)
            val newMarker: View? = view.findViewById(R.id.view_push_message_new)
        }
    }
}
