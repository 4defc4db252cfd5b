package talnolor

import java.io.Serializable

/**
 * The floors (levels) at which a location can be reached.
 */
class FloorInfo(val alternatives: List<FloorAlternative>) : Serializable
