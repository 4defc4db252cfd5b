package de.talnolor.hci.model;

// HCI interface model: plain data of the JSON requests and results exchanged with the timetable server.
/** A location on a polyline. */
public class HCIPolylinePoint {
    private Integer ppIdx;
    private Integer locX;

    public Integer getPpIdx() {
        return ppIdx;
    }

    public void setPpIdx(Integer ppIdx) {
        this.ppIdx = ppIdx;
    }

    public Integer getLocX() {
        return locX;
    }

    public void setLocX(Integer locX) {
        this.locX = locX;
    }
}
