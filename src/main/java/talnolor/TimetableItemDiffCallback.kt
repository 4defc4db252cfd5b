/*
 * DiffUtil callback that matches items by id and treats a matched pair as unchanged only when the
 * items are equal.
 */
package talnolor

import androidx.recyclerview.widget.DiffUtil

object TimetableItemDiffCallback : DiffUtil.ItemCallback<MapModeSelectModel>() {
    override fun areItemsTheSame(oldItem: MapModeSelectModel, newItem: MapModeSelectModel) =
        oldItem.id == newItem.id

    /**
     * Two items with the same id but different fields count as the same item with changed
     * contents.
     */
    override fun areContentsTheSame(oldItem: MapModeSelectModel, newItem: MapModeSelectModel) =
        oldItem == newItem
}
