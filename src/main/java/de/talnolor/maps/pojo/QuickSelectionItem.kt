package de.talnolor.maps.pojo

import kotlinx.serialization.Serializable

/**
 * Quick selection entry referring to a LocationLayer, a SettingsLayer and/or a BaseHaitiLayer.
 * isEnabled holds whether the item is currently switched on.
 */
@Serializable
data class QuickSelectionItem(
        @Serializable(with = LocationLayerSerializer::class)
        val layerRef: LocationLayer? = null,
        val settingsRef: SettingsLayer? = null,
        @Serializable(with = BaseHaitiLayerSerializer::class)
        var haitiRef: BaseHaitiLayer? = null,
        val quickSelectionEnabled: Boolean = false,
        var isEnabled: Boolean = false
) {

}
