package de.talnolor.maps.view

import androidx.annotation.DrawableRes

/**
 * One layer toggle of the map's overlay dialog (network map, live map, walk circles): the layer's
 * name as the dialog handles it, its label and icon, and whether the layer is on.
 */
data class MapLayerSettingModel(
    val mapLayerName: String,
    val label: String,
    @DrawableRes val productIcon: Int,
    val checked: Boolean
)
