/*
 * Callback that removes each map geometry in the given set from the screen's map component.
 */
package talnolor

import de.talnolor.data.MapGeometry
import de.talnolor.map.screen.MapScreen

class RemoveGeometriesHandler(private val screen: MapScreen) : (Set<MapGeometry>) -> Unit {
    override fun invoke(removedGeometries: Set<MapGeometry>) {
        for (mapGeometry in removedGeometries) {
            screen.mapComponent.removeMapGeometry(mapGeometry)
        }
    }


}
