/*
 * Shows map layer settings as a list of product check boxes. The adapter hands its callback to
 * each view holder it creates. Binding stores the current model and sets the box's icon, label and
 * checked state. A click passes the bound model to the callback and does not change the model
 * itself.
 */
package talnolor

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.android.map.R
import de.talnolor.maps.view.MapLayerSettingModel
import de.talnolor.ui.view.ProductCheckBox
import de.talnolor.utils.Bindable

/**
 * ListAdapter compares submitted lists with MapLayerDiffCallback off the main thread and rebinds
 * only the rows that changed.
 */
class MapLayerSelectAdapter(private val onCheckedChange: (MapLayerSettingModel, Boolean) -> Unit) : ListAdapter<MapLayerSettingModel, MapLayerSelectAdapter.ViewHolder>(MapLayerDiffCallback) {

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.haf_view_map_layer_select_item, parent, false)
        return ViewHolder(onCheckedChange, view)
    }

    class ViewHolder(private val onCheckedChange: (MapLayerSettingModel, Boolean) -> Unit, itemView: View) : RecyclerView.ViewHolder(itemView), Bindable<MapLayerSettingModel> {

        private lateinit var item: MapLayerSettingModel

        /**
         * Forces the product icon to a square of haf_map_toggle_icon_size pixels, overriding the
         * size set in the layout.
         */
        init {
            val icon = itemView.findViewById<View>(R.id.image_product_icon)
            val layoutParams = icon.layoutParams
            val iconSize = itemView.context.resources.getDimensionPixelSize(R.dimen.haf_map_toggle_icon_size)
            layoutParams.height = iconSize
            layoutParams.width = iconSize
            icon.layoutParams = layoutParams
        }

        override fun bind(content: MapLayerSettingModel) {
            // This must come before the first checkBox access, because that access creates the
            // lazy view and its click listener, which reads item.
            this.item = content

            checkBox.setProductIcon(content.productIcon)
            checkBox.text = content.label
            checkBox.isChecked = content.checked
        }

        /**
         * Looked up once, on the first bind. The listener reads item when clicked, so a recycled
         * holder reports the model it was last bound to.
         */
        private val checkBox by lazy {
            itemView.findViewById<ProductCheckBox>(R.id.check_map_overlay_layer_select).also {
                // reports the requested state of the clicked layer
                it.setOnClickListener { _ ->
                    onCheckedChange(item, !it.isChecked)
                }
            }
        }
    }
}
