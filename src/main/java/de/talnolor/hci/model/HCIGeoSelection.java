package de.talnolor.hci.model;

// HCI interface model: plain data of the JSON requests and results exchanged with the timetable server.
/** A geographic selection: rectangle or ring. */
public class HCIGeoSelection {
    private HCIGeoRect rect;
    private HCIGeoRing ring;

    public HCIGeoRect getRect() {
        return rect;
    }

    public void setRect(HCIGeoRect rect) {
        this.rect = rect;
    }

    public HCIGeoRing getRing() {
        return ring;
    }

    public void setRing(HCIGeoRing ring) {
        this.ring = ring;
    }
}
