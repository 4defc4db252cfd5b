/*
 * Stand-in for Google Maps' Polyline (play-services-maps is not served): a line through points. Keeps state, draws nothing. Not the Maps SDK.
 */
package com.google.android.gms.maps.model;

import java.util.List;

public final class Polyline {
    private List<LatLng> points;
    private int color;
    private float zIndex;
    private boolean visible;
    private boolean removed;

    public Polyline(PolylineOptions options) {
        points = options.getPoints();
        color = options.getColor();
        zIndex = options.getZIndex();
        visible = options.isVisible();
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public void setPoints(List<LatLng> points) {
        this.points = points;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public float getZIndex() {
        return zIndex;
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
