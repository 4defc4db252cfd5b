package de.talnolor.maps;

import android.widget.RelativeLayout;

import java.net.URL;

/**
 * A layer of map tiles loaded from URLs, drawn over the base map.
 */
public interface TileUrlProvider {

    /** Identifies the layer, e.g. to replace or remove it. */
    String getID();

    String getTileBaseUrl();

    /** The URL of the tile at the given position and zoom, or null when there is none. */
    URL getTileUrl(int x, int y, int zoom);

    /** Where tiles shipped with the app are read from, or null. */
    String getOfflineUrl();

    float getAlpha();

    float getZIndex();

    int getMinZoomlevel();

    int getMaxZoomlevel();

    /** True when the layer shows nothing without a network connection. */
    boolean isOnlyOnline();

    int getTileWidth();

    int getTileHeight();

    void setEnabled(boolean enabled);

    /** Adds views the layer shows with the map, such as a notice of the tiles' source. */
    void provideAdditionalContent(RelativeLayout parent);

    void removeAdditionalContent(RelativeLayout parent);
}
