/*
 * Wraps a flow of holder sets and re-emits each set as a list of its entries' mapData, in the
 * set's iteration order.
 */
package talnolor

import de.talnolor.maps.data.MapData
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class MapDataFlow(private val upstream: Flow<Set<MapDataHolder>>) : Flow<List<MapData>> {

    override suspend fun collect(collector: FlowCollector<List<MapData>>) {
        upstream.collect { collector.emit(it.map { entry -> entry.mapData }) }
    }
}
