/*
 * Waits about one second on the calling thread, then, unless the resolver reached through the
 * listener has been stopped, sends a new location request with a 10000 ms timeout that reports to
 * the same listener. The resolver's locationRequest field is shared state, so any pending request
 * is cancelled before the new one replaces it.
 */
package de.talnolor.utils;

import de.talnolor.positioning.request.LocationServiceRequest;

/**
 * Helper Runnable to get a fresh location after a certain delay.
 */
public final class DelayedLocationRequest implements Runnable {
    public final CurrentPositionResolver.MyLocationServiceListener listener;

    public DelayedLocationRequest(CurrentPositionResolver.MyLocationServiceListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        try {
            Thread.sleep(1000L);
        } catch (InterruptedException interruptedexception) {
        }
        // Checked after the sleep, so a stop during the delay prevents the new request.
        if (!listener.resolver.stopped) {
            LocationServiceRequest locationServiceRequest = (new LocationServiceRequest(listener)).setTimeout(10000L);

            if (listener.resolver.locationRequest != null) {
                listener.resolver.locationService.cancelRequest(listener.resolver.locationRequest);
            }
            listener.resolver.locationRequest = locationServiceRequest;
            listener.resolver.locationService.requestLocation(listener.resolver.locationRequest);
            return;
        }
    }
}
