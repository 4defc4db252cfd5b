/*
 * Adds each geometry of the given set to the map screen's map component, one call per geometry, in
 * the set's iteration order.
 */
package talnolor

import de.talnolor.data.MapGeometry
import de.talnolor.map.screen.MapScreen

class MapGeometryAdder(
    val screen: MapScreen
) : (Set<MapGeometry>) -> Unit {
    override fun invoke(
        mapGeometries: Set<MapGeometry>
    ) {
        mapGeometries.forEach {
            screen.mapComponent.addMapGeometry(it)
        }
    }
}
