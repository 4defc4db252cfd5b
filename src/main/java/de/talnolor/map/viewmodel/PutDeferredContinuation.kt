/*
 * Records a deferred map data entry under a key and replaces any earlier one; addToMapAsync
 * removes it.
 */
package de.talnolor.map.viewmodel

import de.talnolor.maps.data.MapData
import talnolor.DeferredMapData

fun MapViewModel.putDeferred(key: Any, deferredMapData: DeferredMapData<MapData>) {
    pendingMapData[key] = deferredMapData
}
