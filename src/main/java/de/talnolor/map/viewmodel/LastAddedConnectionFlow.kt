package de.talnolor.map.viewmodel

import talnolor.Flow2
import talnolor.FlowCollector2
import talnolor.MapDataHolder

/**
 * Maps each upstream set to its last connection holder, or null.
 */
class LastAddedConnectionFlow(val source: Flow2<Set<MapDataHolder>>) : Flow2<MapDataHolder?> {
    override suspend fun collect(collector: FlowCollector2<MapDataHolder?>) {
        source.collect(LastAddedConnectionCollector(collector))
    }
}
