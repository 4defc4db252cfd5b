/*
 * Runs one of three mappings chosen by kind, casting owner and the input to the types that branch
 * expects. A mismatched owner or input throws ClassCastException.
 */
package talnolor

import de.talnolor.map.screen.MapScreen
import de.talnolor.maps.TileUrlProvider

class ActionFunction(val owner: Any?, val kind: Int) : ValueMapper<Any?, Any?> {
    override fun apply(u: Any?): Any? {
        return when (kind) {
            1 -> {
                val screen = owner as MapScreen
                val layerToRemove = u as TileUrlProvider
                screen.mapComponent.removeLayer(layerToRemove)
                Unit
            }
            2 -> {
                val item: ConnectionSectionItem = owner as ConnectionSectionItem
                val progress = u as NavigationProgress?
                item.getLineResourceProvider().lineBackgroundColor.let {
                    // Example: navigation has started with currentSection 3 and this item's
                    // section position is 2, so the result is null and the color is hidden; at
                    // position 3 the color is kept.
                    if (progress != null && progress.started && progress.currentSection > item.getSectionPosition()) null else it
                }
            }
            else -> {
                val viewModel = owner as NavigationViewModel
                val idx = u as Int
                // Returns null when no journey is selected or idx falls outside 0..stopCount-1.
                viewModel.selectedJourney.value?.allStops?.let { allStops ->
                    allStops.takeIf { idx in 0..(it.stopCount - 1) }?.getStop(idx)?.location
                }
            }
        }
    }
}
