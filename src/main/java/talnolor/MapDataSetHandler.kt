/*
 * Acts as a callback that adds each map data item of a received set to the screen's map component.
 */
package talnolor

import de.talnolor.map.screen.MapScreen
import de.talnolor.maps.data.MapData

class MapDataSetHandler(val mapScreen: MapScreen) : (Set<MapData>) -> Unit {

    override fun invoke(addedMapDataSet: Set<MapData>) {
        addedMapDataSet.forEach { mapScreen.mapComponent.addMapData(it) }
    }
}
