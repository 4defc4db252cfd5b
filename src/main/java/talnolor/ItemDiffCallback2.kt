package talnolor

import androidx.recyclerview.widget.o

object ItemDiffCallback2 : o.e<ListItem>() {
    /**
     * a compares whole items by equality, while b compares only their ids.
     */
    override fun a(oldItem: ListItem, newItem: ListItem): Boolean =
        oldItem == newItem

    override fun b(oldItem: ListItem, newItem: ListItem): Boolean =
        oldItem.id == newItem.id
}
