/*
 * Immutable settings: minimum zoom level, marker size, overlay and cluster modes, and an optional
 * cluster icon.
 */
package talnolor

data class MapMarkerStyleConfig(
    val minZoomLevel: Int,
    val markerSize: MarkerSize,
    val overlayMode: OverlayMode,
    val clusterMode: ClusterMode,
    val clusterIcon: StyledProductIcon?
)
