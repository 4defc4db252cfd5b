package de.talnolor.hci.model;

// HCI interface model: plain data of the JSON requests and results exchanged with the timetable server.
/** Details of a geo feature. */
public class HCIServiceResult_GeoFeatureDetails extends HCIServiceResult {
    private HCIGeoFeature geoFeature;

    public HCIGeoFeature getGeoFeature() {
        return geoFeature;
    }

    public void setGeoFeature(HCIGeoFeature geoFeature) {
        this.geoFeature = geoFeature;
    }
}
