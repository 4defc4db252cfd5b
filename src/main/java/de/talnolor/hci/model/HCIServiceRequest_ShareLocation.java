/*
 * Carries the inputs of one share-location request: an action value, a Boolean flag, date and time
 * strings, an HCILocation and a list of mode strings. These are set and read through plain
 * accessors with no checks or conversion, so the format of date and time is whatever the caller
 * supplies.
 */
package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

// HCI interface model: plain data of the JSON requests and results exchanged with the timetable server.
/** Texts for sharing a location. */
public class HCIServiceRequest_ShareLocation extends HCIServiceRequest {
    private HCIShareLocationAction act;
    private Boolean frwd;
    private String date;
    private String time;
    private HCILocation loc;
    /**
     * modes starts as an empty ArrayList so getModes().add(...) works on a fresh instance;
     * setModes replaces the list reference and may set it to null.
     */
    private List<String> modes = new ArrayList<>();

    public HCIShareLocationAction getAct() {
        return act;
    }

    public void setAct(HCIShareLocationAction act) {
        this.act = act;
    }

    public Boolean getFrwd() {
        return frwd;
    }

    public void setFrwd(Boolean frwd) {
        this.frwd = frwd;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public HCILocation getLoc() {
        return loc;
    }

    public void setLoc(HCILocation loc) {
        this.loc = loc;
    }

    public List<String> getModes() {
        return modes;
    }

    public void setModes(List<String> modes) {
        this.modes = modes;
    }
}
