/*
 * Reacts only when the view model holds a map state. On pause with an enabled map it pauses the
 * home controller and stops the journey controller. On resume it updates the layers from that
 * state.
 */
package de.talnolor.map.screen

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import talnolor.LifecycleOwner

// Reacts to pause and resume of the screen according to the current map state.
internal class MapReadyObserver(private val screen: MapScreen) : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        screen.viewModel
            .liveMapState
            .value
            ?.let {
                // Resume updates layers whether or not the map is enabled, while a pause with a
                // disabled map does nothing.
                when {
                    it.enabled && event == Lifecycle.Event.ON_PAUSE -> {
                        screen.homeController.setPaused(true)
                        screen.mapJourneyController.setStopped(true)
                    }
                    event == Lifecycle.Event.ON_RESUME -> {
                        screen.updateLayers(it)
                    }
                }
            }
    }
}
