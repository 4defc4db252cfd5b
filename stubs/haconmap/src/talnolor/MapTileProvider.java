/*
 * Stand-in renderer (stubs/haconmap, compiled with the app): the app's own map renderer is not part of this code base; it draws no map tiles and no plans. Not the renderer.
 */
package talnolor;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import de.talnolor.haconmap.view.MapView;

/**
 * Stand-in renderer: provides the tiles of mapView from the modules added, asked in the order
 * they are added, with cacheManager as offline cache. It loads no tiles; it keeps its
 * configuration.
 */
public class MapTileProvider {

    public final Context context;
    public final OfflineCacheManager cacheManager;
    public final MapView mapView;
    public final List<TileSourceKinds.Kind> modules = new ArrayList<>();

    public MapTileProvider(Context context, OfflineCacheManager cacheManager, MapView mapView) {
        this.context = context;
        this.cacheManager = cacheManager;
        this.mapView = mapView;
    }

    public void addModule(TileSourceKinds.Kind module) {
        modules.add(module);
    }
}
