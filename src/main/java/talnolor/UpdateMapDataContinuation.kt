/*
 * Emits the flow's current value combined via + with a new holder that keeps the entry's key and
 * holds the mapped data.
 */
package talnolor

import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.maps.data.MapData

suspend fun updateMapDataEntry(
    viewModel: MapViewModel,
    mapDataEntry: MapDataHolder,
    mapper: (MapData) -> MapData
) {
    return viewModel.mapDataFlow.emit(viewModel.mapDataFlow.value + MapDataHolder(
        mapDataEntry.key,
        mapper(mapDataEntry.mapData)
    ))
}
