package talnolor

import java.io.Serializable

/**
 * An alternative floor (level) of an indoor location.
 */
class FloorAlternative : Serializable
