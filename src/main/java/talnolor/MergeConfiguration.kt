package talnolor

/**
 * Radii (in pixels) within which markers merge into clusters: per marker size, and for clusters.
 */
data class MergeConfiguration(val markerRadius: Map<MarkerSize, Int>, val clusterRadius: Int)
