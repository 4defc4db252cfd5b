package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

// HCI interface model: plain data of the JSON requests and results exchanged with the timetable server.
/** Shared tables of booking data. */
public class HCIFareCommon {
    private List<HCIFareLocation> fel = new ArrayList<>();

    public List<HCIFareLocation> getFel() {
        return fel;
    }

    public void setFel(List<HCIFareLocation> fel) {
        this.fel = fel;
    }
}
