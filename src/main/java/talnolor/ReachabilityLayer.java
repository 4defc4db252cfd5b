/*
 * Drives a reachability overlay on a map. calculate fills a calculation URL template with the
 * maximum duration, the location's coordinates and the current date and time, then hands a task to
 * the view model, which runs it with a notification. Shared fields (layer, layerName, ldParameter,
 * bounds, cancelled) connect that calculation to the inner tile provider. The provider builds tile
 * URLs from the configured reachability URL only while it is neither cancelled nor disabled. When
 * reachability is configured, cancel removes the layer from the map. The result listener is held
 * weakly and reached through notifyResult.
 */
package talnolor;

import android.content.Context;
import android.text.TextUtils;
import android.widget.RelativeLayout;

import de.talnolor.android.map.R;
import de.talnolor.data.GeoPoint;
import de.talnolor.data.Location;
import de.talnolor.map.viewmodel.MapViewModel;
import de.talnolor.maps.TileUrlProvider;
import de.talnolor.maps.component.MapComponent;
import de.talnolor.maps.data.MapConfiguration;

import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReachabilityLayer {

    public final MapViewModel viewModel;
    public final MapComponent mapComponent;
    public final MapConfiguration configuration;
    public final Context context;

    public ReachabilityTileProvider layer;
    public GeoPoint[] bounds;
    public String layerName;
    public String ldParameter;

    public WeakReference<ResultListener> resultListener;

    public boolean cancelled = false;
    public boolean retina;
    public boolean calculating = false;

    public ReachabilityLayer(Context context, MapViewModel viewModel,
                             MapComponent mapComponent) {
        this.context = context;
        this.viewModel = viewModel;
        this.mapComponent = mapComponent;
        // The configuration value present at construction is kept for the lifetime of this layer.
        this.configuration = this.viewModel.getMapConfiguration().getValue();

        if (isReachabilityAvailable()) {
            // Retina tiles are used only when display density is 2 or more, and only if either the
            // base URL carries a scale placeholder or a separate retina URL exists.
            retina = context.getResources().getDisplayMetrics().density >= 2 &&
                    (this.configuration.getReachability().getUrl() != null &&
                            UrlUtils.containsScale(
                                    this.configuration.getReachability().getUrl())
                            || this.configuration.getReachability().getRetinaUrl() != null);
        }
    }

    public boolean cancel() {
        // cancelled is set even without reachability configured, so the tile provider returns null
        // for every later request. The method always returns true.
        cancelled = true;
        if (isReachabilityAvailable()) {
            if (layer != null) {
                mapComponent.removeLayer(layer);
            }
            layer = null;
            layerName = null;
        }
        return true;
    }

    public final boolean isReachabilityAvailable() {
        return (configuration != null && (configuration.getReachability() != null));
    }

    public final boolean hasInvalidBounds() {
        // Reports invalid bounds when they are missing, are not a pair, contain null, or span
        // exactly the whole world. A whole-world span is a latitude difference of 180,000,000
        // millionths of a degree (180°) together with a longitude difference of 360,000,000
        // (360°).
        return (bounds == null || bounds.length != 2 ||
                bounds[0] == null || bounds[1] == null ||
                Math.abs(bounds[0].getLatitudeE6() - bounds[1].getLatitudeE6()) == 180000000 &&
                        Math.abs(bounds[0].getLongitudeE6() - bounds[1].getLongitudeE6()) == 360000000);
    }

    public void calculate(Location location, ResultListener resultListener) {
        // A call made while calculating returns without calling its listener. Only the failure
        // branch below resets this flag.
        if(calculating) return;
        calculating = true;
        if (location != null && isReachabilityAvailable() &&
                !TextUtils.isEmpty(configuration.getReachability().getCalculationUrl())) {
            // Held weakly, so notifyResult drops the result if the listener has been collected.
            this.resultListener = new WeakReference<>(resultListener);

            // Clearing cancelled lets tile requests produce URLs again after an earlier cancel.
            cancelled = false;

            Integer maxDur = configuration.getReachability().getMaxDuration();

            // Example: a maximum duration of 30 turns "$(maxdur)" into "30". A null maximum
            // duration is inserted as the text "null".
            String url = configuration.getReachability().getCalculationUrl()
                    .replace("$(maxdur)", "" + maxDur);

            String date = new TalnolorDateTime().format("dd.MM.yy");
            String time = new TalnolorDateTime().format("HH:mm");

            url = UrlUtils.replaceIntPlaceholder(url, "longitude", location.getX());
            url = UrlUtils.replaceIntPlaceholder(url, "latitude", location.getY());
            url = UrlUtils.replacePlaceholder(url, "time", time);
            url = UrlUtils.replacePlaceholder(url, "date", date);

            MultiTaskRunnable4 task = new MultiTaskRunnable4(this, url, 6);
            viewModel.runWithNotification(R.string.haf_map_notification_reachability, task);
        } else {
            calculating = false;
            // Without a location, a reachability configuration or a calculation URL, failure is
            // reported at once. This call uses the parameter directly, not the weak field.
            resultListener.onResult(false);
        }
    }

    @FunctionalInterface
    public interface ResultListener {
        void onResult(boolean success);
    }

    public final void notifyResult(boolean success) {
        if (resultListener != null) {
            ResultListener listener = resultListener.get();
            if (listener != null) {
                listener.onResult(success);
            }
        }
    }

    public final void parseBounds(JSONObject calculationResult, String key) {
        // Bounds are cleared first, so a failed parse leaves them null and hasInvalidBounds
        // reports them.
        bounds = null;
        try {
            JSONArray array = calculationResult.getJSONArray(key);
            if (array.length() == 4) {
                // Example: [a, b, c, d] gives the points (c, a) and (d, b). Any length other than
                // 4, a missing key or a non-numeric element leaves bounds null.
                this.bounds = new GeoPoint[]{
                        new GeoPoint(array.getDouble(2), array.getDouble(0)),
                        new GeoPoint(array.getDouble(3), array.getDouble(1))
                };
            }
        } catch (JSONException e) {
            // ignore
        }
    }

    /**
     * Serves reachability tiles at z-index 29 for every zoom level. On each call it reads the
     * outer layer's cancelled, retina, layerName and ldParameter.
     */
    public class ReachabilityTileProvider implements TileUrlProvider {

        public boolean enabled;

        @Override
        public String getID() {
            return "REACHABILITY";
        }

        @Override
        public URL getTileUrl(int x, int y, int zoom) {
            final String tileUrl;
            if (!cancelled && enabled) {
                final String url;
                if (layerName != null && isReachabilityAvailable()) {
                    // The retina URL is chosen only when retina is on and the base URL lacks a
                    // scale placeholder; otherwise the base URL carries the scale itself. The
                    // layer name fills its placeholder, the scale is applied, any ld parameter is
                    // appended, and the result becomes a template.
                    url = UrlUtils.toUrlTemplate(UrlUtils.withScale(UrlUtils.replacePlaceholder(
                                    UrlBuilder.resolveUrl(context,
                                            retina && !UrlUtils.containsScale(configuration.getReachability().getUrl()) ?
                                                    configuration.getReachability().getRetinaUrl() :
                                                    configuration.getReachability().getUrl()),
                                    "layer", layerName), retina) +
                            (ldParameter != null ? "&ld=" + ldParameter : "")
                    );
                } else {
                    url = null;
                }
                if (url == null) {
                    return null;
                } else {
                    tileUrl = UrlUtils.withXyzPlaceholders(url, y, zoom, x);
                }
            } else {
                return null;
            }
            URL tile = null;
            // A malformed URL yields null, the same result as a cancelled or disabled provider.
            try {
                tile = new URL(tileUrl);
            } catch (MalformedURLException e) {
            }
            return tile;
        }

        @Override
        public float getZIndex() {
            return 29;
        }

        @Override
        public int getMaxZoomlevel() {
            return Integer.MAX_VALUE;
        }

        @Override
        public int getMinZoomlevel() {
            return Integer.MIN_VALUE;
        }

        @Override
        public int getTileWidth() {
            // Retina tiles are twice the 256-pixel edge of regular tiles.
            return retina ? 512 : 256;
        }

        @Override
        public int getTileHeight() {
            return retina ? 512 : 256;
        }

        @Override
        public String getTileBaseUrl() {
            // Builds the same template as getTileUrl but without tile coordinates. It ignores
            // cancelled and enabled.
            final String url;
            if (layerName != null && isReachabilityAvailable()) {
                url = UrlUtils.toUrlTemplate(UrlUtils.withScale(UrlUtils.replacePlaceholder(
                                UrlBuilder.resolveUrl(context,
                                        retina && !UrlUtils.containsScale(configuration.getReachability().getUrl()) ?
                                                configuration.getReachability().getRetinaUrl() :
                                                configuration.getReachability().getUrl()
                                ), "layer", layerName), retina) +
                        (ldParameter != null ? "&ld=" + ldParameter : "")
                );
            } else {
                return null;
            }
            return url;
        }

        @Override
        public boolean isOnlyOnline() {
            return false;
        }

        @Override
        public float getAlpha() {
            return 1f;
        }

        @Override
        public void provideAdditionalContent(RelativeLayout layout) {
        }

        @Override
        public void removeAdditionalContent(RelativeLayout layout) {
        }

        @Override
        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        @Override
        public String getOfflineUrl() {
            return null;
        }

        public ReachabilityTileProvider() {
        }
    }
}
