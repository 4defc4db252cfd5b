package talnolor

/**
 * A serial descriptor that keeps the set of its element names.
 */
interface SerializerMarker {
    fun getElementNames(): Set<String>
}
