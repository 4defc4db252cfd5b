/*
 * Creates map data for a key and styling, appends it to the view model's map data flow, and drops
 * the key's pending entry.
 */
package de.talnolor.map.viewmodel

import de.talnolor.maps.data.MapData
import talnolor.MapDataHolder
import talnolor.MapDataRequest
import talnolor.MapDataStyling
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive

suspend fun MapViewModel.addToMapAsync(key: Any, stylings: MapDataStyling, coroutineScope: CoroutineScope): MapData? {
    val deferredMapDataKey = MapDataRequest(key, stylings)
    // When creation yields null, this returns early, so the pending entry for the key stays in
    // place.
    val mapData = createMapData(deferredMapDataKey) ?: return null
    // Only publish the new map data while the calling scope is still active
    if (coroutineScope.isActive) {
        mapDataFlow.emit(mapDataFlow.value + MapDataHolder(deferredMapDataKey, mapData))
    }
    pendingMapData.remove(key)
    return mapData
}
