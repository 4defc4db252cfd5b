/*
 * Wraps a flow of holder sets so that each collection passes the source through SelectionCollector
 * with the given view model and emits one filter state per source set.
 */
package de.talnolor.map.viewmodel

import kotlinx.coroutines.flow.Flow as Flow2
import kotlinx.coroutines.flow.FlowCollector as FlowCollector2
import talnolor.MapDataHolder
import talnolor.MapFilterState

class SelectionFlow(val source: Flow2<Set<MapDataHolder>>, val viewModel: MapViewModel) : Flow2<MapFilterState> {
    override suspend fun collect(collector: FlowCollector2<MapFilterState>) {
        source.collect(SelectionCollector(collector, viewModel))
    }
}
