package talnolor

import androidx.lifecycle.LiveData

/**
 * One section of the push center's list: a header with [title] and, when [addLabel] is given, an
 * add button; below it one row per item of the list that [data] gives. [order] places the section
 * among the others (see [SectionOrder]). What the user does with the header or a row goes to
 * [callbacks]. One row at a time can be selected; it shows the row's actions.
 */
class Section<T>(
    val title: String,
    val addLabel: String?,
    val data: () -> LiveData<out List<T?>>,
    val callbacks: Callbacks,
    val order: Int
) : SectionListModel.ConnectionItemState(TYPE_HEADER) {

    /** What the user does in a section; items are the section's own items (T). */
    interface Callbacks {
        fun onAddClicked()
        fun onToggleClicked(item: Any)
        fun onItemClicked(item: Any)
        fun onDeleteClicked(item: Any)
        fun onSecondaryActionClicked(item: Any)
        fun onEditClicked(item: Any)

        /** Rows that came into the section; a selected one is the section's current selection. */
        fun onItemsAdded(items: List<SubscriptionListItem<*>>)

        /** The section's selection was taken back. */
        fun onSelectionCleared(section: Section<*>)

        /** A row of the section was selected; other sections drop their selection. */
        fun onSectionActivated(section: Section<*>)
    }

    /** The row of one item of a section. */
    class Row<T>(item: T, @JvmField val section: Section<*>) : SubscriptionListItem<T>(item) {
        override fun getDescription(): String? = when (val value = item) {
            is ChannelItem -> value.channel.name
            is AlarmType -> value.connection?.let { "${it.departureStop.location.name} - ${it.arrivalStop.location.name}" }
            null -> null
            else -> value.toString()
        }

        override fun showDeleteButton(): Boolean = true

        override fun canEdit(): Boolean = true
    }

    /** The rows, in the order of the items. */
    val rows: List<Row<T>>
        get() = getChildren().filterIsInstance<Row<T>>()

    /**
     * Shows [items] as the section's rows. Rows of items already shown are kept; the row of the
     * item of [pendingUpdate] comes back selected. The rows that are new go to
     * [Callbacks.onItemsAdded].
     */
    fun update(items: List<T?>?, pendingUpdate: SubscriptionListItem<*>?) {
        val old = rows
        val added = ArrayList<SubscriptionListItem<*>>()
        val newRows = ArrayList<Row<T>>()
        for (item in items.orEmpty()) {
            if (item == null) continue
            var row = old.firstOrNull { it.item == item }
            if (row == null) {
                row = Row(item, this)
                added.add(row)
            }
            row.selected = pendingUpdate != null && pendingUpdate.item == item
            newRows.add(row)
        }
        setChildren(newRows)
        if (added.isNotEmpty()) {
            callbacks.onItemsAdded(added)
        }
    }

    /** Selects [row] (and no other row); other sections drop their selection. */
    fun select(row: Row<*>) {
        callbacks.onSectionActivated(this)
        for (other in rows) {
            other.selected = other === row
        }
        notifyChanged()
        callbacks.onItemsAdded(listOf(row))
    }

    /** Drops the selection of the section; tells the callbacks only when a row was selected. */
    fun clear() {
        val selected = rows.filter { it.selected }
        if (selected.isEmpty()) return
        for (row in selected) {
            row.selected = false
        }
        notifyChanged()
        callbacks.onSelectionCleared(this)
    }

    override fun isContentSame(other: ViewHolderAdapter.ConnectionItemState): Boolean =
        other is Section<*> && other.title == title && other.addLabel == addLabel

    companion object {
        /** View type of a section's header. */
        const val TYPE_HEADER = 1

        /** View type of a row. */
        const val TYPE_ROW = 0
    }
}
