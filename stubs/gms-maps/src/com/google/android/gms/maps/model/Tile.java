/*
 * Stand-in for Google Maps' Tile (play-services-maps is not served): one tile image's bytes. Keeps state, draws nothing. Not the Maps SDK.
 */
package com.google.android.gms.maps.model;

public final class Tile {
    public final int width;
    public final int height;
    public final byte[] data;

    public Tile(int width, int height, byte[] data) {
        this.width = width;
        this.height = height;
        this.data = data;
    }
}
