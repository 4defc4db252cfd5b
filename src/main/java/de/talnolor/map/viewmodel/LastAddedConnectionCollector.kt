/*
 * Passes each emitted set of map data holders downstream as the last holder whose key is a
 * Connection, or as null when there is none.
 */
package de.talnolor.map.viewmodel

import talnolor.Connection
import kotlinx.coroutines.flow.FlowCollector as FlowCollector2
import talnolor.MapDataHolder

class LastAddedConnectionCollector(val collector: FlowCollector2<MapDataHolder?>) : FlowCollector2<Set<MapDataHolder>> {
    override suspend fun emit(value: Set<MapDataHolder>) {
        collector.emit(value.lastOrNull { it.key.key is Connection })
    }
}
