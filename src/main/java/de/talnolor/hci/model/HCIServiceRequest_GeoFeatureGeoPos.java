/*
 * Request data for a geo feature search in an area: an area selection, a type selection, a
 * free-text query, a provider string and a result cap. It extends HCIServiceRequest, so it can sit
 * in the req field of an HCIServiceRequestFrame; every field starts null.
 */
package de.talnolor.hci.model;

// HCI interface model: plain data of the JSON requests and results exchanged with the timetable server.
/** Geo features in an area. */
public class HCIServiceRequest_GeoFeatureGeoPos extends HCIServiceRequest {
    private HCIGeoSelection geoSelect;
    private HCIGeoFeatureTypeSelection typeSelect;
    private String query;
    private String provider;
    /**
     * Boxed, so null leaves the cap unset; the class does not reject zero or negative values.
     */
    private Integer maxResults;

    public HCIGeoSelection getGeoSelect() {
        return geoSelect;
    }

    public void setGeoSelect(HCIGeoSelection geoSelect) {
        this.geoSelect = geoSelect;
    }

    public HCIGeoFeatureTypeSelection getTypeSelect() {
        return typeSelect;
    }

    public void setTypeSelect(HCIGeoFeatureTypeSelection typeSelect) {
        this.typeSelect = typeSelect;
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public Integer getMaxResults() {
        return maxResults;
    }

    public void setMaxResults(Integer maxResults) {
        this.maxResults = maxResults;
    }
}
