/*
 * Shows map mode choices in a RecyclerView and passes a tapped choice to a callback. The
 * ListAdapter diffs submitted lists with TimetableItemDiffCallback. Each created ViewHolder
 * inflates an item layout and keeps the callback. On bind it stores the model and sets the preview
 * image, its description, its selected state and the title.
 */
package talnolor

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.android.map.R
import de.talnolor.utils.Bindable

internal class MapModeSelectAdapter(val onItemClicked: (MapModeSelectModel) -> Unit) :
    ListAdapter<MapModeSelectModel, MapModeSelectAdapter.ViewHolder>(TimetableItemDiffCallback) {
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            onItemClicked,
            LayoutInflater.from(parent.context).inflate(R.layout.haf_view_map_mode_select_item, parent, false)
        )
    }

    class ViewHolder(
        onItemClicked: (MapModeSelectModel) -> Unit,
        itemView: View,
    ) : RecyclerView.ViewHolder(itemView), Bindable<MapModeSelectModel> {
        /**
         * Set on each bind, and the click listener reads it, so a tap before the first bind would
         * throw.
         */
        lateinit var content: MapModeSelectModel
        /**
         * Looked up once on first use and reused on later binds.
         */
        val previewLazy = lazy { itemView.findViewById<ImageView>(R.id.image_map_overlay_mode_select_preview) }
        val titleLazy = lazy { itemView.findViewById<TextView>(R.id.text_map_overlay_mode_select_title) }

        init {
            itemView.setOnClickListener { onItemClicked(content) }
        }

        override fun bind(content: MapModeSelectModel) {
            this.content = content
            preview().setImageResource(content.previewImage)
            preview().contentDescription = content.title
            titleLazy.value.text = content.title
            preview().isSelected = content.selected
        }

        fun preview(): ImageView {
            return previewLazy.value
        }
    }
}
