/*
 * Turns a map mode's tile URL lists into tile layers for a map component, and manages one notice
 * view shown over the map. The constructor fills the layer list. On high-density screens it
 * prefers retina URLs with 512-pixel tiles and falls back to the regular URLs. When the mode has
 * offline support, it starts an offline map loader. Each TileLayer hands out tile URLs, rotating
 * through its host variants, and derives alpha and zoom bounds from the mode. The notice view
 * lives in the outer class, so all layers share it.
 */
package talnolor;

import android.content.Context;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.talnolor.android.map.R;
import de.talnolor.maps.TileUrlProvider;
import de.talnolor.maps.component.MapComponent;
import de.talnolor.maps.pojo.MapMode;
import de.talnolor.maps.view.BasicMapContent;
import de.talnolor.utils.TalnolorTextUtils;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class MapTileOverlay {

    public final Context context;
    public final MapMode mapMode;
    public final MapComponent component;
    public final BasicMapContent content;
    /**
     * Computed once in the constructor; it picks retina URLs and scale-aware URL building for
     * every layer.
     */
    public final boolean highDpi;

    /**
     * Filled by the constructor; addTileLayer registers a layer with the component as a separate
     * step.
     */
    public final List<TileLayer> layers = new ArrayList<>();
    /**
     * Shared by all layers, so only one notice exists at a time; it is null until a layer with
     * z-index 0 creates it, and null again after removal.
     */
    public TextView noticeView;
    /**
     * Gives each new layer its z-index from the count of layers already in the list.
     */
    public final ZIndexTranslator layerIds = new ZIndexTranslator(0f);

    public MapTileOverlay(Context context, MapMode mapMode, MapComponent component, BasicMapContent content){
        this.context = context;
        this.mapMode = mapMode;
        this.component = component;
        this.content = content;

        this.highDpi = UrlUtils.isHighDensity(context);

        // Retina URLs are used only on high-density screens; null entries are skipped, and each
        // kept URL gets 512-pixel tiles.
        if(highDpi && this.mapMode.getRetinaUrls().size()>0){
            for (int i = 0; i < this.mapMode.getRetinaUrls().size(); i++) {
                String url = this.mapMode.getRetinaUrls().get(i);
                if(url!=null) {
                    url = UrlUtils.resolveUrlPlaceholders(url);
                    layers.add(new TileLayer(layerIds.translate(layers.size()), 512, url));
                }
            }
        }

        // fall back to the regular urls if there are no retina tiles
        if((!highDpi || layers.isEmpty()) && this.mapMode.getUrls().size()>0){
            // This also runs on a high-density screen when every retina entry was null.
            for (int i = 0; i < this.mapMode.getUrls().size(); i++) {
                String url = this.mapMode.getUrls().get(i);
                if(url!=null) {
                    url = UrlUtils.resolveUrlPlaceholders(url);
                    // Regular URLs get 256-pixel tiles, except on a high-density screen when
                    // UrlUtils.containsScale finds a scale in the URL, which gives 512.
                    layers.add(new TileLayer(layerIds.translate(layers.size()),
                            highDpi && UrlUtils.containsScale(url) ? 512 : 256,
                            url));
                }
            }
        }

        // The callback reads context and mapMode, which are already set above. The loader is
        // started, and the mode's offline config is stored in the registry under the mode id.
        if(this.mapMode.getOfflineSupport() != null){
            final MapLoader mapLoader = new MapLoader(context, null, new OfflineTileCallback());
            mapLoader.start();
            OfflineMapRegistry.getInstance().offlineSupports.put(this.mapMode.getId(), this.mapMode.getOfflineSupport());
        }
    }

    /**
     * Registers the layer with the component. When there is map content, the notice is added at
     * the bottom-right of the map frame the first time a layer has non-empty notice text and a
     * z-index that truncates to 0 (0.4 counts). Index 0 makes the view the frame's first child, so
     * later children are drawn over it.
     */
    public final void addTileLayer(TileLayer layer){
        component.addLayer(layer);
        if(content != null) {
            RelativeLayout mapFrame = content.a();
            final String text = layer.getNoticeText(mapMode);
            if (!TextUtils.isEmpty(text) && mapFrame != null) {
                if (noticeView == null && (int)layer.zIndex == 0) {
                    noticeView = (TextView) LayoutInflater.from(context).inflate(R.layout.haf_view_layer_notice, mapFrame, false);
                    noticeView.setMovementMethod(LinkMovementMethod.getInstance());
                    noticeView.setText(text);

                    final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    mapFrame.addView(noticeView, 0, params);
                }
            }
        }
    }

    /**
     * One tile source: its URL variants, tile size and z-index, plus an enabled flag that gates
     * tile URLs. Alpha, zoom bounds, id and notice come from the outer mapMode.
     */
    public class TileLayer implements TileUrlProvider {

        public final float zIndex;
        public final int tileSize;

        public final List<String> urls = new ArrayList<>();
        /**
         * Starts at -1 so the first pre-increment in getTileBaseUrl or getTileUrl gives index 0;
         * both methods advance this one counter.
         */
        public int currentUrlIndex = -1;
        /**
         * False until setEnabled(true) is called; while it is false, getTileUrl returns null.
         */
        public boolean enabled;

        public TileLayer(float zIndex, int tileSize, String url){
            this.zIndex = zIndex;
            this.tileSize = tileSize;

            String[] hosts = null;

            // With hosts "a,b" a URL gets two variants, one per host filled into its host
            // placeholder, and entries are not trimmed. Without hosts, the URL is kept as the
            // single variant.
            String href = mapMode.getHosts();
            if (href != null && !TextUtils.isEmpty(href)) {
                hosts = href.split(",");
            }

            if(hosts != null){
                for (String host : hosts) {
                    urls.add(UrlUtils.replacePlaceholder(url, "host", host));
                }
            }
            else {
                urls.add(url);
            }
        }

        /**
         * An explicit notice wins; otherwise the string resource named by the notice key is looked
         * up, with null passed as the fallback.
         */
        public final String getNoticeText(MapMode mapMode){
            if(mapMode.getNotice()!=null){
                return mapMode.getNotice();
            }
            else {
                return TalnolorTextUtils.getResourceStringByName(context, mapMode.getNoticeKey(), null);
            }
        }

        @Override
        public float getAlpha() {
                // The mode's alpha is a percentage: 50 gives 0.5, and no value gives fully opaque
                // 1.
                Integer alpha = mapMode.getAlpha();
                return alpha==null ? 1f : alpha/100f;
        }

        @Override
        public String getID() {
            return mapMode.getId();
        }

        @Override
        public int getMaxZoomlevel() {
            // Takes the tighter of the offline and mode maximums: offline 16 and mode 18 give 16.
            // With neither set, the result is Integer.MAX_VALUE.
            int offlineMaxZoom = mapMode.getOfflineSupport()!=null && mapMode.getOfflineSupport().getMaxZoomlevel()!=null
                    ? mapMode.getOfflineSupport().getMaxZoomlevel()
                    : Integer.MAX_VALUE;

            return mapMode.getMaxZoomlevel()!=null ? Math.min(offlineMaxZoom, mapMode.getMaxZoomlevel()) : offlineMaxZoom;
        }

        @Override
        public int getMinZoomlevel() {
            // Takes the higher of the two minimums: offline 5 and mode 3 give 5. With neither set,
            // the result is Integer.MIN_VALUE.
            int offlineMinZoom = mapMode.getOfflineSupport()!=null && mapMode.getOfflineSupport().getMinZoomlevel()!=null
                    ? mapMode.getOfflineSupport().getMinZoomlevel()
                    : Integer.MIN_VALUE;

            return mapMode.getMinZoomlevel()!=null ? Math.max(offlineMinZoom, mapMode.getMinZoomlevel()) : offlineMinZoom;
        }

        @Override
        public String getOfflineUrl() {
            // Only asks the registry to check this mode's offline map; no offline URL is returned.
            if(mapMode.getOfflineSupport() != null){
                OfflineMapRegistry.getInstance().checkOfflineMap(mapMode.getId(), context);
            }

            return null;
        }

        @Override
        public String getTileBaseUrl() {
            // rotate through the configured hosts
            currentUrlIndex = ++currentUrlIndex % urls.size();

            // With three variants, successive calls use indices 0, 1, 2, 0. The chosen template
            // gets the high-density scale and is resolved through UrlBuilder.
            String baseMapUrl = UrlUtils.withScale(UrlUtils.toUrlTemplate(urls.get(currentUrlIndex)), highDpi);
            return UrlBuilder.resolveUrl(context, baseMapUrl);
        }

        @Override
        public int getTileHeight() {
            return tileSize;
        }

        @Override
        public URL getTileUrl(int x, int y, int z) {
            // Disabled layers request no tiles.
            if(!enabled){
                return null;
            }

            // On a tile request with a notice and no notice view yet, the request goes through
            // provideAdditionalContent so that the view gets created.
            if(getNoticeText(mapMode)!=null){
                if(noticeView == null && content != null){
                    provideAdditionalContent(content.a());
                }
            }

            // Shares the rotation counter with getTileBaseUrl, so a call to either method moves
            // the rotation for both.
            currentUrlIndex = ++currentUrlIndex % urls.size();

            String baseMapUrl = UrlUtils.withScale(UrlUtils.toUrlTemplate(urls.get(currentUrlIndex)), highDpi);
            // Fills the tile coordinates into the resolved URL; a string that is not a valid URL
            // yields null instead of an exception.
            final String url = UrlUtils.withXyzPlaceholders(UrlBuilder.resolveUrl(context, baseMapUrl), y, z, x);
            try {
                return new URL(url);
            } catch (MalformedURLException ignored) {
                return null;
            }
        }

        @Override
        public int getTileWidth() {
            return tileSize;
        }

        @Override
        public float getZIndex() {
            return zIndex;
        }

        @Override
        public void provideAdditionalContent(RelativeLayout mapFrame) {
            // Same rule as addTileLayer: the text must be non-empty, a frame must be given, no
            // notice may exist yet, and the z-index must truncate to 0. The view goes in at child
            // index 0, aligned bottom-right.
            final String text = getNoticeText(mapMode);
            if(!TextUtils.isEmpty(text) && mapFrame != null){
                if(noticeView == null  && (int)zIndex == 0){
                    noticeView = (TextView) LayoutInflater.from(context).inflate(R.layout.haf_view_layer_notice,mapFrame,false);
                    noticeView.setMovementMethod(LinkMovementMethod.getInstance());
                    noticeView.setText(text);

                    final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    mapFrame.addView(noticeView, 0, params);
                }
            }
        }

        @Override
        public void removeAdditionalContent(RelativeLayout mapFrame) {
            // Removes the shared view whichever layer created it; clearing the field lets
            // addTileLayer or provideAdditionalContent create it again.
            if (noticeView != null && mapFrame != null) {
                mapFrame.removeView(noticeView);
                noticeView = null;

            }
        }

        @Override
        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        @Override
        public boolean isOnlyOnline() {
            return false;
        }
    }

    /**
     * Tells the MapLoader where the offline tile package lives: a file named by the base package
     * inside the app's external "tiles" directory.
     */
    public class OfflineTileCallback implements MapLoader.Callback {

        public File offlineFile;

        /**
         * Without offline support the base package is empty, so offlineFile stays null.
         */
        public OfflineTileCallback(){
            if(!TextUtils.isEmpty(getBasePackage())){
                offlineFile = new File(context.getExternalFilesDir("tiles"), getBasePackage());
            }
        }

        @Override
        public boolean isOfflineFileMissing() {
            // Reports the file as missing only when a path was set and nothing exists there; with
            // no path the answer is false.
            return offlineFile != null && !offlineFile.exists();
        }

        @Override
        public String getFallbackUrl() {
            return null;
        }

        @Override
        public String getBasePackage() {
            return mapMode.getOfflineSupport()!=null ?
                    mapMode.getOfflineSupport().getBasePackage() : "";
        }

        @Override
        public String getDownloadUrl() {
            return null;
        }

        @Override
        public int getRetryCount() {
            return -1;
        }
    }
}
