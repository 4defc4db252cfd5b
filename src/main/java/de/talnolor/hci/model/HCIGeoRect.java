package de.talnolor.hci.model;

// HCI interface model: plain data of the JSON requests and results exchanged with the timetable server.
/** A rectangle given by its lower left and upper right coordinates. */
public class HCIGeoRect {
    private HCICoord llCrd;
    private HCICoord urCrd;

    public HCICoord getLlCrd() {
        return llCrd;
    }

    public void setLlCrd(HCICoord llCrd) {
        this.llCrd = llCrd;
    }

    public HCICoord getUrCrd() {
        return urCrd;
    }

    public void setUrCrd(HCICoord urCrd) {
        this.urCrd = urCrd;
    }
}
