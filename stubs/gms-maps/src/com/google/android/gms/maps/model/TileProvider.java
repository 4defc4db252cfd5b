/*
 * Stand-in for Google Maps' TileProvider (play-services-maps is not served): gives the tile at x, y, zoom. Keeps state, draws nothing. Not the Maps SDK.
 */
package com.google.android.gms.maps.model;

public interface TileProvider {
    Tile NO_TILE = new Tile(-1, -1, null);

    Tile getTile(int x, int y, int zoom);
}
