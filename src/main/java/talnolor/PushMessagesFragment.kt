package talnolor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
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

    private val adapter = PushMessageAdapter(null)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(requireActivity())[PushHistoryViewModel::class.java]
        addSimpleMenuAction(R.string.haf_push_mark_all_read, MenuAction.PRIORITY_HIGH, Runnable {
            lifecycleScope.launch { MarkAllMessagesReadCoroutine(viewModel).run() }
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(de.talnolor.android.R.layout.haf_screen_push_messages, container, false)
        view.findViewById<RecyclerView>(R.id.list_push_messages).adapter = adapter
        view.findViewById<View>(R.id.push_text_no_messages)?.let {
            BindingUtils.bindVisibleOrGone(it, viewLifecycleOwner, viewModel.isEmpty)
        }
        viewModel.messages.observe(viewLifecycleOwner) { adapter.submitList(it) }
        return view
    }
}
