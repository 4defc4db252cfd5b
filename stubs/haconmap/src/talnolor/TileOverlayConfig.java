/*
 * Stand-in renderer (stubs/haconmap, compiled with the app): the app's own map renderer is not part of this code base; it draws no map tiles and no plans. Not the renderer.
 */
package talnolor;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import de.talnolor.haconmap.view.MapView;

/**
 * Stand-in renderer: what a {@link TileOverlay} is built from: its tile provider, the view and the
 * tile sources in the order they are asked.
 */
public class TileOverlayConfig {

    public final Context context;
    public final TileSourceProvider provider;
    public final MapView mapView;
    public final List<TileSourceKinds.Kind> sources = new ArrayList<>();

    public TileOverlayConfig(Context context, TileSourceProvider provider, MapView mapView) {
        this.context = context;
        this.provider = provider;
        this.mapView = mapView;
    }

    public void addSource(TileSourceKinds.Kind kind) {
        sources.add(kind);
    }
}
