/*
 * Turns each set of map data holders into a filter state. The state names the last connection and
 * the last non-highlighted journey, holds weak references to their map data, and carries the view
 * model's current product filter.
 */
package de.talnolor.map.viewmodel

import de.talnolor.data.Journey
import talnolor.Connection
import kotlinx.coroutines.flow.FlowCollector as FlowCollector2
import talnolor.MapDataHolder
import talnolor.MapFilterState
import java.lang.ref.WeakReference

class SelectionCollector(val collector: FlowCollector2<MapFilterState>, val viewModel: MapViewModel) :
        FlowCollector2<Set<MapDataHolder>> {
    override suspend fun emit(value: Set<MapDataHolder>) {
        val lastActiveConnection = value.lastOrNull { it.key.key is Connection }
        // Highlighted journeys are not treated as the active journey
        val lastActiveJourney = value.lastOrNull { it.key.key is Journey && it.key.styling.highlighted != true }
        // The map data is held only weakly, so consumers must handle a cleared reference.
        // liveMapState is read from the product filter at the moment of each emit.
        collector.emit(
            MapFilterState(
                connection = lastActiveConnection?.key?.key as? Connection,
                connectionMapData = lastActiveConnection?.mapData?.let { WeakReference(it) },
                journey = lastActiveJourney?.key?.key as? Journey,
                journeyMapData = lastActiveJourney?.mapData?.let { WeakReference(it) },
                liveMapState = viewModel.productFilter.value,
            )
        )
    }
}
