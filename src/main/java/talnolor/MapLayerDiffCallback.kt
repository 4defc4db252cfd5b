package talnolor

import androidx.recyclerview.widget.DiffUtil
import de.talnolor.maps.view.MapLayerSettingModel

object MapLayerDiffCallback : DiffUtil.ItemCallback<MapLayerSettingModel>() {
    /**
     * Contents compare whole items by equality, while items compare only their layer names.
     */
    override fun areContentsTheSame(oldItem: MapLayerSettingModel, newItem: MapLayerSettingModel): Boolean =
        oldItem == newItem

    override fun areItemsTheSame(oldItem: MapLayerSettingModel, newItem: MapLayerSettingModel): Boolean =
        oldItem.mapLayerName == newItem.mapLayerName
}
