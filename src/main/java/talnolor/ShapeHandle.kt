package talnolor

/**
 * The drawn form of a map shape; invalidating it makes the renderer drop and rebuild it.
 */
interface ShapeHandle {
    fun invalidate()
}
