package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

// HCI interface model: plain data of the JSON requests and results exchanged with the timetable server.
/** Geo features found. */
public class HCIServiceResult_GeoFeatureGeoPos extends HCIServiceResult {
    private List<HCIGeoFeature> geoFeatures = new ArrayList<>();

    public List<HCIGeoFeature> getGeoFeatures() {
        return geoFeatures;
    }

    public void setGeoFeatures(List<HCIGeoFeature> geoFeatures) {
        this.geoFeatures = geoFeatures;
    }
}
