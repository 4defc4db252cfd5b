/*
 * Holds marker templates and a style map keyed by template id and zoom level.
 */
package talnolor

class TemplateCache(val templates: List<MapMarkerTemplate>) {
    val cache: Map<Key, MapMarkerStyleConfig> = mutableMapOf()

    data class Key(val templateId: String, val zoomLevel: Int)
}
