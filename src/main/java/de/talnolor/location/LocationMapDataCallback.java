/*
 * Deferred callback that passes the map data it receives to the input field of the screen it was
 * created with, with true as the second argument.
 */
package de.talnolor.location;

import de.talnolor.maps.data.MapData;
import de.talnolor.utils.DeferredCallback;

public final class LocationMapDataCallback implements DeferredCallback {
    public final LocationScreen$1 screen;

    @Override
    public final void run(Object obj) {
        // Any object that is not MapData makes this cast throw; null passes through to setMapData.
        MapData mapdata = (MapData) obj;
        this.screen.outer.inputEditText.setMapData(mapdata, true);
    }

    public LocationMapDataCallback(LocationScreen$1 locationScreen$1) {
        this.screen = locationScreen$1;
    }
}
