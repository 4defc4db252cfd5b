package de.talnolor.hci.model;

// HCI interface model: plain data of the JSON requests and results exchanged with the timetable server.
/** Locations found by name. */
public class HCIServiceResult_LocMatch extends HCIServiceResult {
    private HCILocationMatch match;

    public HCILocationMatch getMatch() {
        return match;
    }

    public void setMatch(HCILocationMatch match) {
        this.match = match;
    }
}
