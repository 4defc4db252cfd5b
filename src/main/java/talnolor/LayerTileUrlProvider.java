/*
 * Supplies map tile URLs for one layer whose content is a changing set of sub-layer ids.
 * updateLayers joins those ids into layerIds and runs onEmpty or onNonEmpty only when the joined
 * string changes. getTileUrl checks the enabled flag and the layer's zoom bounds. It then asks
 * getTileBaseUrl for a template built from the resolved base URL, the scale, the layer ids and,
 * when hosts are configured, the next host in rotation. Screen density is settled in the
 * constructor and decides both the URL and whether tiles are 512 or 256 pixels.
 */
package talnolor;

import android.content.Context;
import android.text.TextUtils;
import android.widget.RelativeLayout;

import de.talnolor.maps.TileUrlProvider;
import de.talnolor.maps.pojo.BaseHaitiLayer;

import java.net.URL;
import java.util.Set;

public class LayerTileUrlProvider implements TileUrlProvider {

    public final BaseHaitiLayer layer;
    public String baseUrlKey;
    public final ValueMapper<TileUrlProvider, Object> onEmpty;
    public final ValueMapper<TileUrlProvider, Object> onNonEmpty;
    public final Context context;
    /**
     * Stays null when the layer gives no host list, and the host placeholder is then left
     * untouched.
     */
    public String[] hosts;

    /**
     * Advances on every getTileBaseUrl call and wraps with modulo. With three hosts, successive
     * calls use indices 0, 1, 2, 0.
     */
    public int hostIndex = 0;
    public String layerIds;
    public float zIndex = 1000f;
    public boolean hiDpi;
    public boolean enabled;

    public LayerTileUrlProvider(Context ctx, final BaseHaitiLayer layer, ValueMapper<TileUrlProvider, Object> onEmpty, ValueMapper<TileUrlProvider, Object> onNonEmpty) {
        this.layer = layer;
        this.context = ctx;
        this.onEmpty = onEmpty;
        this.onNonEmpty = onNonEmpty;

        // check for hiDpi layer
        hiDpi = UrlUtils.isHighDensity(ctx);
        baseUrlKey = UrlUtils.getLayerUrl(layer, hiDpi);

        // without a dedicated hiDpi url, fall back to the default url
        if (hiDpi && baseUrlKey.isEmpty() && !UrlUtils.containsScale(baseUrlKey = UrlUtils.getLayerUrl(layer, false))) {
            hiDpi = false;
        }

        // check for multiple hosts
        String hosts = layer.getHosts();
        if (hosts != null && !TextUtils.isEmpty(hosts)) {
            this.hosts = hosts.split(",");
        }
    }

    public void updateLayers(Set<String> layers) {
        StringBuilder keyBuilder = new StringBuilder();
        String sep = "";
        // Ids are joined with "+" in the set's iteration order, so {"a","b"} gives "a+b", and the
        // same ids in a different order count as a change.
        for (String k : layers) {
            keyBuilder.append(sep);
            keyBuilder.append(k);
            sep = "+";
        }

        String keys = keyBuilder.toString();
        // layerIds starts out null, so a first call with an empty set yields "", which differs
        // from null and fires onEmpty.
        if (!keys.equals(layerIds)) {
            layerIds = keys;
            if (TextUtils.isEmpty(layerIds)) {
                onEmpty.apply(this);
            } else {
                onNonEmpty.apply(this);
            }
        }
    }

    @Override
    public String getTileBaseUrl() {
        // With no layer ids there is no template, and getTileUrl then returns null.
        if (TextUtils.isEmpty(layerIds)) {
            return null;
        }
        String baseUrl = UrlUtils.withScale(UrlBuilder.resolveUrl(context, baseUrlKey), hiDpi);
        baseUrl = UrlUtils.replacePlaceholder(baseUrl, "layer", layerIds);
        if (hosts != null) {
            baseUrl = UrlUtils.replacePlaceholder(baseUrl, "host", hosts[hostIndex]);
            hostIndex = (hostIndex + 1) % hosts.length;
        }

        return UrlUtils.toUrlTemplate(baseUrl);
    }

    @Override
    public void provideAdditionalContent(RelativeLayout parent) {

    }

    @Override
    public void removeAdditionalContent(RelativeLayout parent) {

    }

    @Override
    public String getID() {
        return layer.getId();
    }

    @Override
    public float getAlpha() {
        return layer.getAlphaValue();
    }

    @Override
    public float getZIndex() {
        return zIndex;
    }

    @Override
    public int getMinZoomlevel() {
        // The provider reports no zoom limits of its own, and the layer's bounds are enforced
        // inside getTileUrl instead.
        return Integer.MIN_VALUE;
    }

    @Override
    public int getMaxZoomlevel() {
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isOnlyOnline() {
        return layer.getOnlyOnline();
    }

    @Override
    public int getTileHeight() {
        return hiDpi ? 512 : 256;
    }

    @Override
    public int getTileWidth() {
        return hiDpi ? 512 : 256;
    }

    @Override
    public URL getTileUrl(int zoom, int x, int y) {
        // layer zoomlevel boundaries
        if ((layer.getMaxZoomlevel() != null && zoom > layer.getMaxZoomlevel())
                || (layer.getMinZoomlevel() != null && zoom < layer.getMinZoomlevel()) || !enabled) {
            // A null bound on the layer means no limit on that side, and a disabled provider
            // yields no tiles at any zoom.
            return null;
        }

        String templateUrl = getTileBaseUrl();
        if (templateUrl == null) {
            return null;
        }

        // Any exception from filling the x, y and zoom placeholders or from building the URL
        // results in no tile for that position.
        try {
            String url = UrlUtils.withXyzPlaceholders(templateUrl, x, y, zoom);
            return new URL(url);
        } catch (Exception ignored) {
            return null;
        }
    }

    @Override
    public String getOfflineUrl() {
        return null;
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public int hashCode() {
        return layer.getId().hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof LayerTileUrlProvider) {
            return hashCode() == obj.hashCode();
        }

        return super.equals(obj);
    }
}
