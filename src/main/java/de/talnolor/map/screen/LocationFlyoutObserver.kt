/*
 * A one-shot observer that calls onShown on the first ON_RESUME and then unregisters itself from
 * the flyout's lifecycle registry.
 */
package de.talnolor.map.screen

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import de.talnolor.maps.flyout.FlyoutProvider
import androidx.lifecycle.LifecycleObserver

internal class LocationFlyoutObserver(private val onShown: () -> Unit, private val flyout: FlyoutProvider) : LifecycleObserver {
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResumed() = onShown().also {
        flyout.lifecycleRegistry.apply {
            // Inside apply, plain this is the registry, so the observer has to be named
            // explicitly.
            removeObserver(this@LocationFlyoutObserver)
        }
    }
}
