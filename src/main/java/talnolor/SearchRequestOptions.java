/*
 * Mutable options for connection, location and map searches, with a copy constructor and a tag
 * helper that also sets a flag bit.
 */
package talnolor;

import android.text.TextUtils;

import de.talnolor.data.GeoPoint;
import de.talnolor.data.Location;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class SearchRequestOptions implements PathSettingsHolder {
    public int sortMode;
    public int pageSize;
    public int resultLimit;
    public int flags;
    public Location location;
    public int accessibilityFlags;
    public boolean walkOnly;
    public boolean avoidStairs;
    public boolean exactTime;
    public GeoPoint startPoint;
    public GeoPoint endPoint;
    public TalnolorDateTime pathSettings;
    public final Set<String> selectedTags = new HashSet<String>();
    /**
     * -1 is the initial change limit; priceIndex below also starts at -1.
     */
    public int changeLimit = -1;
    public int minChangeTime;
    public int maxChangeTime;
    /**
     * The tag sets are final and created empty, so they are never null and are filled in place.
     */
    public final Set<String> excludedTags = new HashSet<String>();
    public final Set<String> includedTags = new HashSet<String>();
    public GeoPoint viaPoint;
    public Integer maxPrice;
    public int priceIndex = -1;
    public final Set<String> filterTags = new HashSet<String>();
    public String label;
    public int extra;
    // Fields of the location searches (HciLocationRepository, map and home module loaders).
    public boolean isGeoSearch;
    public int maxAmount;
    public int maxDistance;
    public boolean includeAll;
    public int filterTypeCode;
    public boolean useBounds;
    public int inputField;
    public Integer accuracy;
    public Integer graphIdx;
    public Integer subGraphIdx;
    public Integer viewIdx;
    public int radius;
    public int zoom;
    public boolean enabled;
    public int searchMode;
    // Fields of the mobility map loader (MapLocationLoader): the map viewport and whether the
    // group is loaded through geo features.
    public int viewportX;
    public int viewportY;
    public int viewportZoom;
    public boolean useGeoFeatures;

    public SearchRequestOptions() {
    }

    /**
     * Copies each field from other; location, the two geo points and the path settings are rebuilt
     * as new objects, the tag sets are added into this object's own sets, and the other fields are
     * assigned directly.
     */
    public SearchRequestOptions(SearchRequestOptions other) {
        this.flags = other.flags;
        if (other.location != null) {
            // The location is recreated from just its name and location string.
            this.location = Location.createLocation(other.location.getName(), other.location.getLocationAsString());
        }
        if (other.selectedTags != null) {
            this.selectedTags.addAll(other.selectedTags);
        }
        this.accessibilityFlags = other.accessibilityFlags;
        this.walkOnly = other.walkOnly;
        this.avoidStairs = other.avoidStairs;
        this.exactTime = other.exactTime;
        if (other.startPoint != null) {
            // Points are rebuilt from their E6 latitude and longitude.
            this.startPoint = new GeoPoint(other.startPoint.getLatitudeE6(), other.startPoint.getLongitudeE6());
        }
        if (other.endPoint != null) {
            this.endPoint = new GeoPoint(other.endPoint.getLatitudeE6(), other.endPoint.getLongitudeE6());
        }
        if (other.pathSettings != null) {
            // Path settings go through the TalnolorDateTime constructor that takes another
            // instance.
            this.pathSettings = new TalnolorDateTime(other.pathSettings);
        }
        this.changeLimit = other.changeLimit;
        this.minChangeTime = other.minChangeTime;
        this.maxChangeTime = other.maxChangeTime;
        if (other.excludedTags != null) {
            this.excludedTags.addAll(other.excludedTags);
        }
        if (other.includedTags != null) {
            this.includedTags.addAll(other.includedTags);
        }
        // viaPoint and maxPrice are assigned directly, so both objects hold the same references.
        this.viaPoint = other.viaPoint;
        this.maxPrice = other.maxPrice;
        this.priceIndex = other.priceIndex;
        if (other.filterTags != null) {
            this.filterTags.addAll(other.filterTags);
        }
        this.resultLimit = other.resultLimit;
        this.pageSize = other.pageSize;
        this.sortMode = other.sortMode;
        this.label = other.label;
        this.extra = other.extra;
        this.isGeoSearch = other.isGeoSearch;
        this.maxAmount = other.maxAmount;
        this.maxDistance = other.maxDistance;
        this.includeAll = other.includeAll;
        this.filterTypeCode = other.filterTypeCode;
        this.useBounds = other.useBounds;
        this.inputField = other.inputField;
        this.accuracy = other.accuracy;
        this.graphIdx = other.graphIdx;
        this.subGraphIdx = other.subGraphIdx;
        this.viewIdx = other.viewIdx;
        this.radius = other.radius;
        this.zoom = other.zoom;
        this.enabled = other.enabled;
        this.searchMode = other.searchMode;
        this.viewportX = other.viewportX;
        this.viewportY = other.viewportY;
        this.viewportZoom = other.viewportZoom;
        this.useGeoFeatures = other.useGeoFeatures;
    }

    /**
     * Adds each non-empty tag to selectedTags; a null collection changes nothing.
     */
    public void addTags(Collection<String> tags) {
        if (tags != null) {
            for (String tag : tags) {
                if (!TextUtils.isEmpty(tag)) {
                    this.selectedTags.add(tag);
                }
                // Bit 4 is set once the set has any tag, including ones added earlier. Example:
                // adding one empty string to an empty set leaves flags unchanged.
                if (this.selectedTags.size() > 0) {
                    this.flags |= 4;
                }
            }
        }
    }

    @Override
    public void setPathSettings(TalnolorDateTime settings) {
        this.pathSettings = settings;
    }

    @Override
    public TalnolorDateTime getPathSettings() {
        return this.pathSettings;
    }
}
