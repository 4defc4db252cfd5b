/*
 * Pairs a merge radius for each marker size with one cluster merge radius.
 */
package talnolor

data class Configuration (
	val mergeRadius: Map<MarkerSize, Int>,
	val clusterMergeRadius: Int
)
