/*
 * Wraps a flow of holder sets so that each collection runs the source through
 * LastAddedConnectionCollector, yielding the latest connection holder or null.
 */
package de.talnolor.map.viewmodel

import kotlinx.coroutines.flow.Flow as Flow2
import kotlinx.coroutines.flow.FlowCollector as FlowCollector2
import talnolor.MapDataHolder

class LastAddedConnectionFlow(val source: Flow2<Set<MapDataHolder>>) : Flow2<MapDataHolder?> {
    override suspend fun collect(collector: FlowCollector2<MapDataHolder?>) {
        source.collect(LastAddedConnectionCollector(collector))
    }
}
