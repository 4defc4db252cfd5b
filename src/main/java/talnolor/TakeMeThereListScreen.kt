package talnolor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.android.R
import de.talnolor.data.takemethere.TakeMeThereItem
import de.talnolor.data.takemethere.TakeMeThereStore
import de.talnolor.ui.takemethere.view.TakeMeThereItemView

/**
 * The "editTakeMe" screen: lists the stored take-me-there items; a tap opens the edit screen of
 * the item ([TakeMeThereRequest]). Opened from the menu and from the settings.
 */
class TakeMeThereListScreen : TalnolorScreen() {

    /** Actions on the items of this screen. */
    interface ItemAction {
        /** Gets the item an action was taken on. */
        interface Callback
    }

    /**
     * Rows of the stored items; a click goes to [listener] with the clicked item.
     */
    class ItemAdapter(val listener: TakeMeThereItemView.ItemClickListener) : RecyclerView.Adapter<ItemAdapter.ItemViewHolder>() {

        var items: List<TakeMeThereItem> = emptyList()
            set(value) {
                field = value
                notifyDataSetChanged()
            }

        class ItemViewHolder(val outer: ItemAdapter, val view: TakeMeThereItemView) : RecyclerView.ViewHolder(view)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder =
            ItemViewHolder(this, TakeMeThereItemView(parent.context))

        override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
            holder.view.setItem(items[position], listener)
        }

        override fun getItemCount(): Int = items.size
    }

    private lateinit var adapter: ItemAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.haf_nav_title_edit_take_me)
        adapter = ItemAdapter { item ->
            // The store's current item is edited; nothing opens once the store no longer has it.
            val stored = TakeMeThereStore.getInstance().getItem(item.name) ?: return@ItemAdapter
            navigation?.insertView(TakeMeThereRequest.newInstance(stored), 7)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return RecyclerView(inflater.context).apply {
            layoutManager = LinearLayoutManager(inflater.context)
            adapter = this@TakeMeThereListScreen.adapter
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        TakeMeThereStore.getInstance().getAllLive().observe(viewLifecycleOwner) { items ->
            adapter.items = items.orEmpty()
        }
    }
}
