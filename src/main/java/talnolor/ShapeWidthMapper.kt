/*
 * Returns a copy of map data whose shapes all take the animator's current value as their width.
 */
package talnolor

import android.animation.ValueAnimator
import de.talnolor.maps.MapShape
import de.talnolor.maps.data.MapData

internal class ShapeWidthMapper(val animator: ValueAnimator) : (MapData) -> MapData {
    override operator fun invoke(mapData: MapData): MapData {
        val shapes = mapData.mapShapes
        return mapData.copy(
            mapShapes = shapes.map { shape: MapShape ->
                shape.width = animator.animatedValue as Float
                shape
            }
        )
    }
}
