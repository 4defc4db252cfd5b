package talnolor

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * A history tab: the entries of the controller's store, newest first, or its empty text while
 * there are none. A tap on an entry goes to [listener] (set on [presenter], the list's adapter).
 */
class HistoryListFragment : BaseScreen() {

    var searchController: HistoryListController<*>? = null

    @JvmField
    var presenter: ListItemAdapter<*>? = null

    @JvmField
    var listener: ListItemAdapter.OnItemClickListener<*>? = null

    /** The handler of the entries' menus the tab was built with (e.g. take-me-there for requests). */
    @JvmField
    var clickHandler: Any? = null

    /** The filter of the entries shown (a product filter of the request screen sets its level). */
    @JvmField
    val viewModel = HistoryListFilterModel()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val adapter = presenter ?: ListItemAdapter<Any?>().also { presenter = it }
        if (adapter.listener == null) adapter.listener = listener
        val root = FrameLayout(context)
        val list = RecyclerView(context).apply {
            layoutManager = LinearLayoutManager(context)
            this.adapter = adapter
        }
        val emptyText = TextView(context).apply {
            gravity = Gravity.CENTER
            val padding = (16 * resources.displayMetrics.density).toInt()
            setPadding(padding, padding, padding, padding)
            val textRes = searchController?.emptyTextResId ?: 0
            if (textRes != 0) text = getString(textRes)
        }
        root.addView(list, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        root.addView(emptyText, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))

        @Suppress("UNCHECKED_CAST")
        val items = searchController?.source?.liveItems as LiveData<List<HistoryEntry<*>>>?
        if (items != null) {
            val show = {
                adapter.update(viewModel.filter(items.value))
                emptyText.visibility = if (adapter.itemCount == 0) View.VISIBLE else View.GONE
            }
            items.observe(viewLifecycleOwner) { show() }
            viewModel.productFilterLevel.observe(viewLifecycleOwner) { show() }
        } else {
            adapter.update(null)
        }
        return root
    }

    companion object {
        @JvmStatic
        fun <T> create(controller: HistoryListController<T>): HistoryListFragment =
            HistoryListFragment().apply {
                searchController = controller
                presenter = ListItemAdapter<T>()
            }

        @JvmStatic
        fun <T> newInstance(controller: HistoryListController<T>): HistoryListFragment = create(controller)
    }
}
