package talnolor

/**
 * A content style template of the server info: its id and the marker styles for the zoom levels,
 * each style starting at its minimum zoom level.
 */
class MapMarkerTemplate(val id: String?, val styles: List<MapMarkerStyleConfig>)
