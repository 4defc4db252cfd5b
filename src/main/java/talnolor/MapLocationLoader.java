/*
 * Loads map locations on a background thread for the layers currently selected on a mobility map
 * and reports them to listeners. prepareRequests turns the selected, zoom-eligible layers into
 * search requests. Groups with a URL or an alternative provider go into pendingRequests, keyed by
 * group id; the others go into cache, keyed by group id, renderer id or DEFAULT. run holds a
 * class-wide lock, prepares requests if needed, fetches each pending group through loadGroup,
 * sends all cached requests to a map renderer in one call, and merges both lists into
 * LocationParams. Listeners get onResult, or onCancel when interrupted before the start or before
 * delivery, or onError when the renderer step throws.
 */
package talnolor;

import android.content.Context;
import android.text.TextUtils;

import de.talnolor.data.GeoPoint;
import de.talnolor.data.GeoRect;
import de.talnolor.data.Location;
import de.talnolor.maps.LocationParams;
import de.talnolor.maps.LocationParamsType;
import de.talnolor.maps.pojo.LocationGroup;
import de.talnolor.maps.pojo.LocationLayer;
import de.talnolor.maps.pojo.MobilityMap;
import de.talnolor.maps.pojo.QuickSelectionGroup;
import de.talnolor.maps.pojo.QuickSelectionItem;
import de.talnolor.utils.GeoUtils;
import de.talnolor.utils.ResultKt;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * A Thread that asynchronously loads the location to display on a FeatureGroup to be displayed on a Map.<br>
 * By default, every layer of the currently activated FeatureGroup is loaded.
 */
public class MapLocationLoader extends Thread {
    /**
     * Listener to react on the result or error reporting of the loading Thread.
     */
    public interface LoadListener {
        /**
         * Is called when the Thread finished loading.
         * 
         * @param results All Locations that have been loaded, or null if nothing had to be loaded
         */
        public void onResult(Vector<LocationParams> results);

        /**
         * Is called when the Thread was interrupted.
         */
        public void onCancel();

        /**
         * Is called when an error occurred.
         */
        public void onError();
    }

    /**
     * The constructor adds only its one listener. When run drives the loading, the callbacks fire
     * on this thread while it holds the class-wide lock.
     */
    public final List<LoadListener> listeners = new LinkedList<>();
    
    public final Context context;
    public final MobilityMap mobilityMap;
    public final MobilityMapState selection;
    public final GeoPoint center;
    public final GeoRect bounds;
    public final float zoom;
    public final boolean enabled;

    /**
     * Locations returned by loadGroup for each pending group; prepareRequests resets it.
     */
    public List<Location> results;
    /**
     * Requests sent to the map renderer in one batch, keyed by group id, renderer id or DEFAULT.
     */
    public Map<String,SearchRequestOptions> cache;
    /**
     * Requests served by a URL or an alternative provider, keyed by location group id; null until
     * prepareRequests runs.
     */
    public Map<String,SearchRequestOptions> pendingRequests;
    
    /**
     * Mirrors interrupt() so cancellation stays visible even if the thread's own interrupt status
     * is cleared.
     */
    public volatile boolean interrupted;
    
    /**
     * Viewport copied into URL/provider requests and product-mask requests when it is set before
     * prepareRequests runs.
     */
    public MapViewport filter;

    /**
     * Creates a loader for the Locations of the enabled layers. LocationGroups are loaded by their URL
     * or their alternative provider; groups that cannot be loaded are skipped.
     * @param context Context for Talnolor
     * @param listener LoadListener to react on this Thread
     * @param mobilityMap The MobilityMap to get the URLs from
     * @param selection The quick selection groups of the Map
     * @param bounds Bounds of the Map
     * @param zoom zoom level of the Map
     */
    public MapLocationLoader(Context context, LoadListener listener, MobilityMap mobilityMap, MobilityMapState selection, GeoRect bounds, float zoom) {
        
        // Keeps the application context rather than the one passed in, for use on the worker
        // thread.
        this.context = context.getApplicationContext();
      
        this.mobilityMap = mobilityMap;
        this.selection = selection;
        this.zoom = zoom;
        // center stays null with this constructor, so requests are built from bounds or carry no
        // position at all.
        this.center = null;
        this.bounds = bounds;
        this.enabled = true;
        listeners.add(listener);
    }

    @Override
    public void interrupt() {
        super.interrupt();
        interrupted = true;
    }

    @Override
    public boolean isInterrupted() {
        return super.isInterrupted() || interrupted; 
    }
    

    @Override
    public void run() {
        // The class-level lock makes loaders run one after another, even across instances.
        synchronized (MapLocationLoader.class) {
            if (isInterrupted()) {
                for (LoadListener listener : listeners) {
                    listener.onCancel();
                }
                return;
            }
            
            // Preparation is skipped when requests already exist. When prepareRequests finds
            // nothing to load, it has already reported onResult(null), so run just returns.
            if (pendingRequests == null && !prepareRequests()) {
                return;
            }

            // Each provider-backed group is fetched in turn; loadGroup stops early and returns an
            // empty list once interrupted.
            for (Map.Entry<String, SearchRequestOptions> entry : pendingRequests.entrySet()) {
                results.addAll(loadGroup(entry.getKey(), entry.getValue()));
            }

            try {
                // All cached requests go to the map renderer in a single searchLocations call; a
                // failed result falls back to an empty list through getOrDefault.
                SearchRequestOptions[] searchOptions = cache.values().toArray(new SearchRequestOptions[0]);
                List<Location> locations = ResultKt.getOrDefault(LocationRepositoryFactory.createMapRenderer(context).searchLocations(searchOptions), Collections.emptyList());

                Vector<LocationParams> results = new Vector<>();
                // Renderer locations come first, then provider locations, each wrapped as a NORMAL
                // LocationParams.
                addAsParams(locations, results);
                addAsParams(this.results, results);

                // Checked again after the loading work, so a loader cancelled midway reports
                // onCancel instead of results.
                if (isInterrupted()) {
                    for (LoadListener listener : listeners) {
                        listener.onCancel();
                    }
                    return;
                }
                
                // Every listener receives the same copy, separate from the local vector.
                final Vector<LocationParams> unmodReuslts = new Vector<>(results);
                for (LoadListener listener : listeners) {
                    listener.onResult(unmodReuslts);
                }
            }
            catch (Exception ex) {
                // Any exception from the renderer step or the conversion becomes onError for all
                // listeners.
                for (LoadListener listener : listeners) {
                    listener.onError();
                }
            }
        }
    }

    /**
     * Returns the locations from the first group with this id that yields a provider. It returns
     * an empty Vector when no group matches, none can be loaded, or the loop is interrupted.
     */
    public final List<Location> loadGroup(String group, SearchRequestOptions searchOptions) {
        List<LocationGroup> locationFeatureGroups = mobilityMap.getLocationGroup();
        for (LocationGroup locationGroup : locationFeatureGroups) {
            if (isInterrupted()) {
                break;
            }
            if (locationGroup.getId().equals(group)) {
                if (!TextUtils.isEmpty(locationGroup.getAlternativeProvider())) {
                    // The store singleton is created lazily here if it doesn't exist yet.
                    if (PrefStore.instance == null) {
                        PrefStore.instance = new PrefStore(2);
                    }
                    PrefStore store = PrefStore.instance;
                    String providerClass = locationGroup.getAlternativeProvider();
                    LocationProvider provider = null;
                    if (!TextUtils.isEmpty(providerClass)) {
                        // providers are created from their class name once and cached in the store
                        LocationProvider cached = (LocationProvider) ((Map) store.entries).get(providerClass);
                        if (cached == null) {
                            try {
                                // Class.newInstance needs an accessible no-argument constructor.
                                // Any failure, including a class that isn't a LocationProvider,
                                // lands in the catch and leaves provider null.
                                cached = Class.forName(providerClass).asSubclass(LocationProvider.class).newInstance();
                                if (cached != null) {
                                    ((Map) store.entries).put(providerClass, cached);
                                }
                                provider = cached;
                            } catch (Exception e) {
                                // a provider that cannot be created is skipped
                            }
                        } else {
                            provider = cached;
                        }
                    }
                    if (provider != null) {
                        List<Location> locationList = provider.getLocations(context, searchOptions);
                        // A null list from the provider becomes an empty Vector.
                        return locationList != null ? new Vector<>(locationList) : new Vector<>();
                    }
                } else {
                    String url = locationGroup.getUrl();
                    
                    if (url != null && !TextUtils.isEmpty(url)) {
                        UrlLocationProvider provider = new UrlLocationProvider(url);
                        // Fills a box only when a center is known and the request lacks one of its
                        // corners. The four points lie at distance 1000 from center at bearings 0,
                        // 180, 90 and 270, and the box's two corners become startPoint and
                        // endPoint.
                        if (searchOptions != null && center != null &&
                                (searchOptions.startPoint == null || searchOptions.endPoint == null)) {
                            GeoPoint top = GeoUtils.destinationPoint(center, 1000, 0);
                            GeoPoint bottom = GeoUtils.destinationPoint(center, 1000, 180);
                            GeoPoint left = GeoUtils.destinationPoint(center, 1000, 90);
                            GeoPoint right = GeoUtils.destinationPoint(center, 1000, 270);

                            GeoPoint[] rect = GeoUtils.buildBoundingBox(top, bottom, left, right);
                            searchOptions.startPoint = rect[0];
                            searchOptions.endPoint = rect[1];
                        }

                        List<Location> locationList = provider.getLocations(context, searchOptions);

                        return new Vector<>(locationList);
                    }
                }
            }
        }
        return new Vector<>();
    }

    /**
     * Skips a null list; each location gets 0 and NORMAL and is appended after whatever params
     * already holds.
     */
    public final void addAsParams(List<Location> locations, List<LocationParams> params) {
        if (locations != null) {
            for (Location location : locations) {
                params.add(new LocationParams(location, 0, LocationParamsType.NORMAL));
            }
        }
    }

    /**
     * With useCache, the first request built for a key is stored and returned again on later
     * calls, so callers accumulate tags and flags on one shared object. Without useCache, a fresh
     * request is returned every time.
     */
    public final SearchRequestOptions buildRequest(String key, boolean useCache) {
        if (useCache && cache != null && cache.containsKey(key)) {
            return cache.get(key);
        }

        SearchRequestOptions options = new SearchRequestOptions();
        GeoPoint origin = null;

        // Bounds win over center: the corners come from the lower-left and upper-right E6
        // coordinates, and useBounds is set.
        if (bounds != null) {
            GeoPoint min = new GeoPoint(bounds.getLowerLatitudeE6(), bounds.getLeftLongitudeE6());
            GeoPoint max = new GeoPoint(bounds.getUpperLatitudeE6(), bounds.getRightLongitudeE6());

            options.startPoint = min;
            options.endPoint = max;
            options.useBounds = true;
        } else if (center != null) {
            origin = center;
        }

        // With only a center, a radius of 1000 around it replaces the bounds.
        if (origin != null) {
            options.location = origin.asLocation(0);
            options.radius = 1000;
            options.useBounds = false;
        }
        // Zoom is truncated, so 13.8 becomes 13.
        options.zoom = (int) zoom;
        options.enabled = enabled;

        if (useCache && cache != null) {
            cache.put(key, options);
        }

        return options;
    }

    /**
     * Rebuilds results, cache and pendingRequests from scratch, then returns true only if there is
     * work. On false it has already sent onResult(null) to each listener.
     */
    public boolean prepareRequests() {
        cache = new HashMap<>();
        results = new Vector<>();

        pendingRequests = new HashMap<>();
        for (QuickSelectionGroup group : selection.getFeatureGroups()) {
            // A group is skipped only when it neither modifies settings nor is enabled.
            if (!group.getButtonModifiesSettings() && !group.getEnabled()) {
                continue;
            }
            for (QuickSelectionItem item : group.getQuickSelectionItem()) {
                LocationLayer layer = item.getLayerRef();
                if (layer == null) {
                    continue;
                }
                // Layers outside their zoom range are dropped: with a minimum of 12 and zoom 10.5
                // the layer is skipped. A null bound means no limit on that side.
                if ((layer.getMinZoomlevel() != null && layer.getMinZoomlevel() > zoom) ||
                    (layer.getMaxZoomlevel() != null && layer.getMaxZoomlevel() < zoom) ) {
                    continue;
                }
                if (!group.isItemEnabled(item)) {
                    continue;
                }
                String layerId = layer.getId();

                LocationGroup locationGroup = null;
                
                // Finds the first location group that contains a layer with this layer's id; a
                // layer found in no group adds nothing.
                groupLoop: for (LocationGroup l : mobilityMap.getLocationGroup()) {
                    for (LocationLayer ll : l.getLocationLayer()) {
                        if (ll.getId().equals(layerId)) {
                            locationGroup = l;
                            break groupLoop;
                        }
                    }
                }

                if (locationGroup != null) {
                    boolean urlOrAltProvider = !TextUtils.isEmpty(locationGroup.getUrl()) || !TextUtils.isEmpty(locationGroup.getAlternativeProvider());
                    // URL and provider groups share one pending request per group id, so several
                    // layers of the same group merge their POI tags into it.
                    if (urlOrAltProvider) {
                        String groupId = locationGroup.getId();
                        SearchRequestOptions request = pendingRequests.get(groupId);
                        if (request == null) {
                            // Built uncached, so this request lives only in pendingRequests and is
                            // not sent to the renderer.
                            request = buildRequest(groupId, false);
                        }
                        if (!layer.getPoiCategory().isEmpty()) {
                            request.addTags(layer.getPoiCategory());
                        }
                        if (filter != null) {
                            request.viewportX = filter.x;
                            request.viewportY = filter.y;
                            request.viewportZoom = filter.zoom;
                        }
                        pendingRequests.put(groupId, request);
                    } else if (locationGroup.getUseGeoFeatureRequest()) {
                        String groupId = locationGroup.getId();
                        buildRequest(groupId, true).useGeoFeatures = true;
                    } else if (layer.getProductMask() != null) {
                        String filterAttribute = layer.getFilterAttribute();
                        String rendererId = "DEFAULT";
                        if (filterAttribute != null && !TextUtils.isEmpty(filterAttribute)) {
                            rendererId = filterAttribute;
                        }
                        SearchRequestOptions request = buildRequest(rendererId, true);
                        request.accessibilityFlags |= layer.getProductMask();
                        if (request.accessibilityFlags != 0) {
                            request.flags |= 2;
                        }
                        if (filter != null) {
                            request.viewportX = filter.x;
                            request.viewportY = filter.y;
                            request.viewportZoom = filter.zoom;
                        }
                        if (filterAttribute != null && !TextUtils.isEmpty(filterAttribute)) {
                            request.filterTags.add(filterAttribute);
                        }
                    } else if (!layer.getPoiCategory().isEmpty()) {
                        // Plain POI layers add their tags to the shared DEFAULT request, which
                        // product-mask layers without a filter attribute also use.
                        SearchRequestOptions request = buildRequest("DEFAULT", true);
                        request.addTags(layer.getPoiCategory());
                    }
                }

            }
        }
        
        // Cached requests count as work only with flags or geo features; a DEFAULT request holding
        // just POI tags doesn't, so on its own it leads to onResult(null).
        boolean isEmpty = pendingRequests.isEmpty();
        for (Map.Entry<String, SearchRequestOptions> entry : cache.entrySet()) {
            if (entry.getValue().flags != 0 || entry.getValue().useGeoFeatures) {
                isEmpty = false;
                break;
            }
        }
        
        if (isEmpty) {
            for (LoadListener listener : listeners) {
                listener.onResult(null);
            }
        }
        
        return !isEmpty;
    }
}
