package talnolor

import de.talnolor.data.MapLayer
import de.talnolor.hci.model.HCICommon
import de.talnolor.hci.model.HCIMapLayerExt

/**
 * Turns the map layers of the server info into the app's [MapLayer]s.
 */
object MapLayerConverter {

    /**
     * A layer without id or tile URL can't be shown and gives null; zoom limits are taken over as
     * they are. common holds the icons the layer may refer to, which the app's layer does not use.
     */
    @JvmStatic
    fun toMapLayer(layer: HCIMapLayerExt, common: HCICommon): MapLayer? {
        val id = layer.id ?: return null
        val url = layer.url?.takeIf { it.isNotEmpty() } ?: return null
        return MapLayer(
            id = id,
            name = layer.name,
            url = url,
            minZoomLevel = layer.minZoom,
            maxZoomLevel = layer.maxZoom
        )
    }
}
