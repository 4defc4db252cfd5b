package talnolor

/**
 * The list of network maps: the types its items talk to.
 */
class NetworkMapAdapter {
    /** Told when the line map of a network map is to be shown. */
    interface Listener {
        fun showLineNetworkMap(map: NetworkMap?)
    }
}
