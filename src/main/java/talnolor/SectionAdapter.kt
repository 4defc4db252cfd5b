package talnolor

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/**
 * Shows the push center's sections: a header per section (title and add button) and the rows of
 * its items. A tap on a row opens it, a long tap selects it and shows its actions (toggle, edit,
 * delete, secondary action). [scrollTo] brings a row into view; the adapter uses it for a row that
 * comes in selected.
 */
class SectionAdapter(private val scrollTo: (Int) -> Unit) : ViewHolderAdapter() {

    /** Shows the sections below [root]; the root itself is a row only when [showRoot] is set. */
    fun bind(root: SectionListModel.ConnectionItemState, showRoot: Boolean) {
        setRoot(root, showRoot)
    }

    /** A row that came into the list; a selected one is scrolled into view. */
    fun addItem(item: SubscriptionListItem<*>) {
        if (!item.selected) return
        val position = displayedItems.indexOf(item)
        if (position >= 0) {
            scrollTo(position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val context = parent.context
        val layout = LinearLayout(context)
        layout.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return if (viewType == Section.TYPE_HEADER) HeaderHolder(layout) else RowHolder(layout)
    }

    /** The header of a section. */
    class HeaderHolder(layout: LinearLayout) : ConnectionItemHolder(layout) {
        private val title = TextView(layout.context)
        private val add = Button(layout.context)

        init {
            layout.orientation = LinearLayout.HORIZONTAL
            layout.addView(title, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            layout.addView(add)
        }

        override fun bind(node: ViewHolderAdapter.ConnectionItemState) {
            val section = node as Section<*>
            title.text = section.title
            add.text = section.addLabel
            add.visibility = if (section.addLabel != null) View.VISIBLE else View.GONE
            add.setOnClickListener { section.callbacks.onAddClicked() }
        }
    }

    /** The row of one item, with its actions shown while it is selected. */
    class RowHolder(layout: LinearLayout) : ConnectionItemHolder(layout) {
        private val text = TextView(layout.context)
        private val actions = LinearLayout(layout.context)
        private val toggle = ImageButton(layout.context)
        private val edit = ImageButton(layout.context)
        private val delete = ImageButton(layout.context)
        private val secondary = ImageButton(layout.context)

        init {
            layout.orientation = LinearLayout.VERTICAL
            layout.addView(text)
            toggle.setImageResource(android.R.drawable.ic_media_pause)
            edit.setImageResource(android.R.drawable.ic_menu_edit)
            delete.setImageResource(android.R.drawable.ic_menu_delete)
            secondary.setImageResource(android.R.drawable.ic_menu_more)
            actions.addView(toggle)
            actions.addView(edit)
            actions.addView(delete)
            actions.addView(secondary)
            layout.addView(actions)
        }

        override fun bind(node: ViewHolderAdapter.ConnectionItemState) {
            val row = node as Section.Row<*>
            val section = row.section
            val item: Any = row.item ?: return
            val names = listOfNotNull(row.startName, row.targetName)
            val abo = item as? AboWithEvents
            text.text = when {
                names.isNotEmpty() -> names.joinToString(" - ")
                abo != null -> ItemViewModel(view.context, abo).let { listOfNotNull(it.startName, it.targetName).joinToString(" - ") }
                else -> row.description
            }
            actions.visibility = if (row.selected) View.VISIBLE else View.GONE
            edit.visibility = if (row.canEdit()) View.VISIBLE else View.GONE
            delete.visibility = if (row.showDeleteButton()) View.VISIBLE else View.GONE
            view.setOnClickListener { section.callbacks.onItemClicked(item) }
            view.setOnLongClickListener {
                section.select(row)
                true
            }
            toggle.setOnClickListener { section.callbacks.onToggleClicked(item) }
            edit.setOnClickListener { section.callbacks.onEditClicked(item) }
            delete.setOnClickListener { section.callbacks.onDeleteClicked(item) }
            secondary.setOnClickListener { section.callbacks.onSecondaryActionClicked(item) }
        }
    }
}
