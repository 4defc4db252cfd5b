/*
 * Shows a network map as a tiled MapView. The NetworkMap comes from the fragment arguments; on the
 * first onCreateView the view is built with a tile provider whose modules depend on whether the
 * map is a zip file or downloadable tiles. The view is kept in a field, so later calls return the
 * same instance.
 */
package talnolor;

import android.content.Context;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.talnolor.R;
import de.talnolor.haconmap.view.MapView;
import de.talnolor.tracking.Webbug;

/**
 * Fragment to display the Network Map screen.
 */
public class NetworkMapPlanFragment extends TalnolorScreen {

    /**
     * the mapView, backed by a {@link MapTileProvider}
     */
    public MapView mapView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        defaultMenuActions = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Bundle arguments = requireArguments();
        // The arguments must carry a NetworkMap under EXTRA_NETWORK_MAP, because it is
        // dereferenced on the next line.
        NetworkMap networkMap = arguments.getParcelable("EXTRA_NETWORK_MAP");
        setTitle(networkMap.getTitle(requireContext()));

        // Setup runs only while mapView is null, so tile source, zoom and background colour are
        // set once per fragment instance even when the view is recreated.
        if (mapView == null) {
            Context context = requireContext();
            mapView = new MapView(context);
            OfflineCacheManager offlineCacheManager =
                    new OfflineCacheManager(context, 0, 18);
            MapTileProvider tileProvider = new MapTileProvider(context, offlineCacheManager, mapView);
            TileSource tileSource;

            if (networkMap.isZipFile()) {
                String path = networkMap.getPath();
                tileSource = new ZipTileSource(context, 256, path);
                tileProvider.addModule(TileSourceKinds.Kind.ZIPFILE); // only zipfile
            } else {
                String path = networkMap.getPath();

                String baseUrl = null;
                String uri = networkMap.json.optString("uri");

                // optString yields an empty string for a missing uri, which leaves baseUrl null.
                if (!"".equals(uri)) {
                    try {
                        Uri parsedUri = Uri.parse(uri);
                        String pathSegment = parsedUri.getLastPathSegment();
                        // For a uri a/b/plan.json the last segment is plan.json, so removing
                        // /plan.json gives a base of a/b.
                        baseUrl = parsedUri.toString().replace("/" + pathSegment, "");
                    } catch (Exception e) {
                        // leave baseUrl unset
                    }
                }

                tileSource = new DownloadTileSource(
                        context,
                        0,
                        4,
                        256,
                        path,
                        baseUrl
                );
                tileProvider.addModule(TileSourceKinds.Kind.FILESYSTEM);
                tileProvider.addModule(TileSourceKinds.Kind.DOWNLOAD);
            }


            mapView.setTileProvider(tileProvider);
            mapView.setTileSource(tileSource);
            mapView.setRotationEnabled(false);

            Rect bounds = WindowMetricsHelper.getMetricsCalculator().computeCurrentWindowMetrics(requireActivity()).getBounds();
            // zoom level at which the larger screen side is covered by tiles
            double zoom = Math.log(Math.max(bounds.height(), bounds.width()) / (float) mapView.tileSystem.tileSize) / Math.log(2);
            mapView.setZoomLevel((int) zoom);
            Object lock = AppResources.lock;
            mapView.setBackgroundColor(AppResources.getColor(context, R.color.haf_background));
        }

        // Tracking runs on every onCreateView, including when the cached mapView is returned.
        Webbug.trackScreen(requireActivity(), "networkmap");

        return mapView;
    }

}
