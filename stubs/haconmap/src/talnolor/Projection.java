/*
 * Stand-in renderer (stubs/haconmap, compiled with the app): the app's own map renderer is not part of this code base; it draws no map tiles and no plans. Not the renderer.
 */
package talnolor;

import android.graphics.Point;

import de.talnolor.data.GeoPoint;
import de.talnolor.haconmap.view.MapView;

/**
 * Stand-in renderer: converts between coordinates and the pixels of a {@link MapView} in the
 * spherical Mercator projection of 256-pixel tiles, around the view's center and zoom level.
 */
public class Projection {

    private static final double TILE_SIZE = 256;
    private static final double EARTH_CIRCUMFERENCE = 40075016.686;

    private final MapView mapView;

    public Projection(MapView mapView) {
        this.mapView = mapView;
    }

    public float zoomLevel() {
        return mapView.getZoomLevel();
    }

    private static double worldSize(double zoom) {
        return TILE_SIZE * Math.pow(2, zoom);
    }

    private static double worldX(double longitude, double zoom) {
        return (longitude + 180.0) / 360.0 * worldSize(zoom);
    }

    private static double worldY(double latitude, double zoom) {
        final double sin = Math.sin(Math.toRadians(Math.max(-85.05, Math.min(85.05, latitude))));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * worldSize(zoom);
    }

    public GeoPoint toGeo(int x, int y) {
        return toGeoAtZoom(x, y, zoomLevel());
    }

    public GeoPoint toGeoAtZoom(float x, float y, float zoom) {
        final GeoPoint center = mapView.getCenter();
        if (center == null) {
            return null;
        }
        final double size = worldSize(zoom);
        final double wx = worldX(center.getLongitude(), zoom) + x - mapView.getWidth() / 2.0;
        final double wy = worldY(center.getLatitude(), zoom) + y - mapView.getHeight() / 2.0;
        final double longitude = wx / size * 360.0 - 180.0;
        final double n = Math.PI - 2 * Math.PI * wy / size;
        final double latitude = Math.toDegrees(Math.atan(Math.sinh(n)));
        return new GeoPoint(latitude, longitude);
    }

    public Point toPixels(GeoPoint point, Point inOutReuse) {
        final Point out = inOutReuse != null ? inOutReuse : new Point();
        final GeoPoint center = mapView.getCenter();
        if (center == null || point == null) {
            out.set(0, 0);
            return out;
        }
        final double zoom = zoomLevel();
        out.set((int) Math.round(worldX(point.getLongitude(), zoom) - worldX(center.getLongitude(), zoom) + mapView.getWidth() / 2.0),
                (int) Math.round(worldY(point.getLatitude(), zoom) - worldY(center.getLatitude(), zoom) + mapView.getHeight() / 2.0));
        return out;
    }

    /**
     * Pixels that the given distance covers at the view's center latitude and zoom.
     */
    public float metersToPixels(float meters) {
        final GeoPoint center = mapView.getCenter();
        final double latitude = center != null ? center.getLatitude() : 0;
        final double metersPerPixel = EARTH_CIRCUMFERENCE * Math.cos(Math.toRadians(latitude)) / worldSize(zoomLevel());
        return (float) (meters / metersPerPixel);
    }
}
