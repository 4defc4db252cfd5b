/*
 * Removes every map data item in the given set from the screen's map component, one by one.
 */
package talnolor

import de.talnolor.map.screen.MapScreen
import de.talnolor.maps.data.MapData

class MapDataRemover(private val screen: MapScreen) :
    Function1<MutableSet<MapData>, Unit> {

    override fun invoke(removedMapDataSet: MutableSet<MapData>) {
        for (mapData in removedMapDataSet) {
            screen.mapComponent.removeMapData(mapData)
        }
    }
}
