/*
 * Stand-in for Google Maps' Marker (play-services-maps is not served): a marker at a position. Keeps state, draws nothing. Not the Maps SDK.
 */
package com.google.android.gms.maps.model;

public final class Marker {
    private LatLng position;
    private boolean visible;
    private boolean removed;

    public Marker(MarkerOptions options) {
        position = options.getPosition();
        visible = options.isVisible();
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public boolean isVisible() {
        return visible && !removed;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void remove() {
        removed = true;
    }
}
