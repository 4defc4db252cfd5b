package talnolor

/**
 * The padding of a map view's visible area, in pixels.
 */
class Padding(
    @JvmField val left: Int,
    @JvmField val top: Int,
    @JvmField val right: Int,
    @JvmField val bottom: Int,
)
