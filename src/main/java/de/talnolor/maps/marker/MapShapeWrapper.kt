package de.talnolor.maps.marker

import android.content.Context

/**
 * Puts a [MapShapeComponent] on a map of type [T].
 */
interface MapShapeWrapper<T> {
    fun getMapObjectComponent(): MapShapeComponent

    /**
     * Adds the shape to the map, which must be a [T].
     */
    fun build(context: Context, map: Any)

    fun markInvalid()

    fun remove()
}
