/*
 * Gathers the parameters of one station-board request: the stop location, a dirLoc location, date
 * and time strings, two Integer limits, journey filters and two Boolean switches. Values pass
 * through setters and getters untouched, and nothing checks that type holds a known value or that
 * either location is set.
 */
package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

// HCI interface model: plain data of the JSON requests and results exchanged with the timetable server.
/** Departures or arrivals at a stop. */
public class HCIServiceRequest_StationBoard extends HCIServiceRequest {
    private String type;
    private HCILocation stbLoc;
    private String date;
    private String time;
    /**
     * dur and maxJny are boxed Integers, so null stands for "not given" rather than zero; no range
     * is enforced, so zero or negative values are kept exactly as stored.
     */
    private Integer dur;
    private Integer maxJny;
    private HCILocation dirLoc;
    /**
     * The filter list starts empty, and getJnyFltrL hands out the live list, so filters added
     * through it become part of this request without a call to the setter.
     */
    private List<HCIJourneyFilter> jnyFltrL = new ArrayList<>();
    private Boolean getPasslist;
    private Boolean stbFltrEquiv;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public HCILocation getStbLoc() {
        return stbLoc;
    }

    public void setStbLoc(HCILocation stbLoc) {
        this.stbLoc = stbLoc;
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

    public Integer getDur() {
        return dur;
    }

    public void setDur(Integer dur) {
        this.dur = dur;
    }

    public Integer getMaxJny() {
        return maxJny;
    }

    public void setMaxJny(Integer maxJny) {
        this.maxJny = maxJny;
    }

    public HCILocation getDirLoc() {
        return dirLoc;
    }

    public void setDirLoc(HCILocation dirLoc) {
        this.dirLoc = dirLoc;
    }

    public List<HCIJourneyFilter> getJnyFltrL() {
        return jnyFltrL;
    }

    public void setJnyFltrL(List<HCIJourneyFilter> jnyFltrL) {
        this.jnyFltrL = jnyFltrL;
    }

    public Boolean getGetPasslist() {
        return getPasslist;
    }

    public void setGetPasslist(Boolean getPasslist) {
        this.getPasslist = getPasslist;
    }

    public Boolean getStbFltrEquiv() {
        return stbFltrEquiv;
    }

    public void setStbFltrEquiv(Boolean stbFltrEquiv) {
        this.stbFltrEquiv = stbFltrEquiv;
    }
}
