package talnolor

/**
 * How markers of one style template merge into clusters, from the server's cluster mode: OFF never
 * merges, KEY merges markers of the same template, ALL merges every marker.
 */
enum class ClusterMode {
    OFF, KEY, ALL
}
