package talnolor;

import android.content.Context;

import de.talnolor.data.Location;

import java.util.List;

/**
 * Loads the locations of a map location group (an alternative provider named in the map config,
 * created by its class name through the no-argument constructor).
 */
public interface LocationProvider {
    List<Location> getLocations(Context context, SearchRequestOptions options);
}
