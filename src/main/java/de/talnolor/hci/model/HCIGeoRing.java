package de.talnolor.hci.model;

// HCI interface model: plain data of the JSON requests and results exchanged with the timetable server.
/** A ring around a centre coordinate, distances in metres. */
public class HCIGeoRing {
    private HCICoord cCrd;
    private Integer minDist;
    private Integer maxDist;

    public HCICoord getCCrd() {
        return cCrd;
    }

    public void setCCrd(HCICoord cCrd) {
        this.cCrd = cCrd;
    }

    public Integer getMinDist() {
        return minDist;
    }

    public void setMinDist(Integer minDist) {
        this.minDist = minDist;
    }

    public Integer getMaxDist() {
        return maxDist;
    }

    public void setMaxDist(Integer maxDist) {
        this.maxDist = maxDist;
    }
}
