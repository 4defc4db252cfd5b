package de.talnolor.hci.model;

// HCI interface model: plain data of the JSON requests and results exchanged with the timetable server.
/** Which type of geo features. */
public class HCIGeoFeatureTypeSelection {
    private HCIGeoFeatureType type;

    public HCIGeoFeatureType getType() {
        return type;
    }

    public void setType(HCIGeoFeatureType type) {
        this.type = type;
    }
}
