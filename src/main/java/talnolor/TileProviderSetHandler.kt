/*
 * Adds each received tile URL provider as a layer on the screen's map component, in set iteration
 * order.
 */
package talnolor

import de.talnolor.map.screen.MapScreen
import de.talnolor.maps.TileUrlProvider

internal class TileProviderSetHandler(private val screen: MapScreen) : (Set<TileUrlProvider>) -> Unit {
    override fun invoke(providers: Set<TileUrlProvider>) {
        for (layer in providers) {
            screen.mapComponent.addLayer(layer)
        }
    }
}
