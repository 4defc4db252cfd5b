package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

// HCI interface model: plain data of the JSON requests and results exchanged with the timetable server.
/** The match result. */
public class HCILocationMatch {
    private HCILocationField field;
    private String state;
    private List<HCILocation> locL = new ArrayList<>();

    public HCILocationField getField() {
        return field;
    }

    public void setField(HCILocationField field) {
        this.field = field;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public List<HCILocation> getLocL() {
        return locL;
    }

    public void setLocL(List<HCILocation> locL) {
        this.locL = locL;
    }
}
