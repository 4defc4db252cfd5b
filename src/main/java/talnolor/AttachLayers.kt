package talnolor

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

/**
 * The flow is collected only while STARTED and restarts from a fresh collection each time the
 * owner is started again.
 */
suspend fun attachLayers(viewOwner: ViewOwner, toggle: MobilityLayersProvider) = viewOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {

    toggle.host.getLayerFlow().collect { layerActiveMap ->

        // Clear the layers of all providers whose id is no longer present
        toggle.layers.forEach { (id, provider) ->
            if (!layerActiveMap.containsKey(id)) provider.updateLayers(HashSet())
        }

        // For each layer reuse or create its provider and update its active layers
        toggle.onChanged(layerActiveMap.entries.map {
            // Providers are kept across emissions, so a removed id keeps its provider, only
            // emptied.
            toggle.layers.getOrPut(it.key) {
                LayerTileUrlProvider(
                        context = toggle.context,
                        provider = it.value.second,
                        onEmptyResponse = toggle.delegateRemoveTile::invoke,
                        onResult = toggle.delegateResult::invoke
                )
            }.apply {
                updateLayers(it.value.first)
            }
        }.toList())

    }

}
