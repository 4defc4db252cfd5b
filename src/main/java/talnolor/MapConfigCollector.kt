package talnolor

import de.talnolor.data.MapConfig
import de.talnolor.data.MapLayer
import de.talnolor.maps.data.MapHciMapping
import de.talnolor.maps.pojo.BaseHaitiLayer
import de.talnolor.maps.pojo.Map
import de.talnolor.maps.pojo.toBoundingBox

/**
 * Applies the server's map layers to the layers of the map configuration [map] named [key].
 */
class MapConfigCollector(val map: Map, val key: String) {

    /**
     * The server layer for [layer]: the overlay (else base layer) whose id the mapping gives for
     * the layer's id, or with the layer's own id.
     */
    fun findLayer(config: MapConfig, mapping: MapHciMapping, layer: BaseHaitiLayer): MapLayer? {
        val id = mapping.layerIds[layer.id] ?: layer.id
        return config.findOverlay(id) ?: config.findBaseLayer(id)
    }

    /** Takes tiles, zoom levels, area, opacity and notice of the server layer into [layer]. */
    fun applyLayer(layer: BaseHaitiLayer, found: MapLayer) {
        found.url?.let { layer.url = it }
        found.hosts?.let { layer.hosts = it }
        found.notice?.let { layer.notice = it }
        found.alpha?.let { layer.alpha = it }
        found.minZoomLevel?.let { layer.minZoomlevel = it }
        found.maxZoomLevel?.let { layer.maxZoomlevel = it }
        found.boundingBox?.let { layer.boundingBox = it.toBoundingBox() }
        found.boundingBoxMax?.let { layer.boundingBoxMax = it.toBoundingBox() }
    }
}
