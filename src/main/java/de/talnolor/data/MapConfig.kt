/*
 * Holds one map setup: base layers and overlays found by id, string attributes found by key, and
 * tags that MapConfigs matches; each lookup returns the first match or null.
 */
package de.talnolor.data

import de.talnolor.proguard.KeepFields

@KeepFields
class MapConfig(
    private val baseLayers: List<MapLayer>,
    private val overlays: List<MapLayer>,
    val tags: List<String>,
    private val attributes: Map<String, String>
) {

    fun findBaseLayer(id: String): MapLayer? {
        return baseLayers.firstOrNull { layer -> layer.id == id }
    }

    fun findOverlay(id: String): MapLayer? {
        return overlays.firstOrNull { layer -> layer.id == id }
    }

    fun findAttribute(key: String): String? {
        return attributes[key]
    }
}
