/*
 * Request data for a location search with a text query inside a ring or rectangle, with a result
 * cap, three Boolean switches for POIs, stops and products, and location filters. It repeats the
 * ring, rect, maxLoc, getPOIs, getStops and locFltrL fields of HCIServiceRequest_LocGeoPos, but
 * the two are separate subclasses of HCIServiceRequest, so one cannot be passed where the other is
 * typed.
 */
package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

// HCI interface model: plain data of the JSON requests and results exchanged with the timetable server.
/** Location search in a ring or rectangle. */
public class HCIServiceRequest_LocSearch extends HCIServiceRequest {
    private HCIGeoRing ring;
    private HCIGeoRect rect;
    /**
     * query may be null or empty; the class does not check it, nor that an area is set alongside
     * it.
     */
    private String query;
    private Integer maxLoc;
    private Boolean getPOIs;
    private Boolean getStops;
    /**
     * Null, true and false stay distinct because the type is Boolean; unboxing a null into a
     * boolean throws NullPointerException.
     */
    private Boolean getProducts;
    private List<HCILocationFilter> locFltrL = new ArrayList<>();

    public HCIGeoRing getRing() {
        return ring;
    }

    public void setRing(HCIGeoRing ring) {
        this.ring = ring;
    }

    public HCIGeoRect getRect() {
        return rect;
    }

    public void setRect(HCIGeoRect rect) {
        this.rect = rect;
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public Integer getMaxLoc() {
        return maxLoc;
    }

    public void setMaxLoc(Integer maxLoc) {
        this.maxLoc = maxLoc;
    }

    public Boolean getGetPOIs() {
        return getPOIs;
    }

    public void setGetPOIs(Boolean getPOIs) {
        this.getPOIs = getPOIs;
    }

    public Boolean getGetStops() {
        return getStops;
    }

    public void setGetStops(Boolean getStops) {
        this.getStops = getStops;
    }

    public Boolean getGetProducts() {
        return getProducts;
    }

    public void setGetProducts(Boolean getProducts) {
        this.getProducts = getProducts;
    }

    public List<HCILocationFilter> getLocFltrL() {
        return locFltrL;
    }

    public void setLocFltrL(List<HCILocationFilter> locFltrL) {
        this.locFltrL = locFltrL;
    }
}
