package talnolor

import android.content.Context
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.spf.R

/**
 * The list of the home screen editor: a header, the shown modules, a second header and the hidden
 * modules. A long press picks a module up; dropping it above or below the second header shows or
 * hides it.
 */
class HomeModuleAdapter(
    private val context: Context,
    private val touchHelper: ItemTouchHelper,
    private val recyclerView: RecyclerView
) : RecyclerView.Adapter<HomeModuleAdapter.Holder>() {

    sealed class Item {
        class Header(val title: Int) : Item()
        data class Module(val module: HomeModule) : Item()
    }

    private val visibleHeader = Item.Header(R.string.haf_home_module_editor_visible)
    private val hiddenHeader = Item.Header(R.string.haf_home_module_editor_hidden)

    val items: MutableList<Item> = mutableListOf(visibleHeader, hiddenHeader)

    /**
     * The shown modules in their order; setting them keeps the hidden ones.
     */
    var modules: List<HomeModule>
        get() = items.subList(1, items.indexOf(hiddenHeader)).map { (it as Item.Module).module }
        set(value) = fill(value, hiddenModules)

    val hiddenModules: List<HomeModule>
        get() = items.subList(items.indexOf(hiddenHeader) + 1, items.size).map { (it as Item.Module).module }

    /**
     * Takes the hidden modules as the editor's view model emits them.
     */
    fun addTo(hidden: List<HomeModule>) = fill(modules, hidden)

    private fun fill(shown: List<HomeModule>, hidden: List<HomeModule>) {
        items.clear()
        items.add(visibleHeader)
        shown.mapTo(items) { Item.Module(it) }
        items.add(hiddenHeader)
        hidden.mapTo(items) { Item.Module(it) }
        notifyDataSetChanged()
    }

    /**
     * Moves the item at from to to; the first header stays on top.
     */
    fun move(from: Int, to: Int): Boolean {
        if (from <= 0 || to <= 0 || items[from] !is Item.Module) return false
        items.add(to, items.removeAt(from))
        notifyItemMoved(from, to)
        return true
    }

    fun isModule(position: Int) = position in items.indices && items[position] is Item.Module

    override fun getItemCount() = items.size

    override fun getItemViewType(position: Int) = if (items[position] is Item.Header) 0 else 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val view = TextView(parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            val padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, resources.displayMetrics).toInt()
            setPadding(padding, padding, padding, padding)
            if (viewType == 0) setTypeface(typeface, android.graphics.Typeface.BOLD)
        }
        return Holder(view)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        when (val item = items[position]) {
            is Item.Header -> {
                holder.text.setText(item.title)
                holder.text.setOnLongClickListener(null)
            }
            is Item.Module -> {
                holder.text.text = item.module.caption.get(context)
                holder.text.setOnLongClickListener {
                    touchHelper.startDrag(holder)
                    true
                }
            }
        }
    }

    class Holder(val text: TextView) : RecyclerView.ViewHolder(text)
}
