package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

// HCI interface model: plain data of the JSON requests and results exchanged with the timetable server.
/** A group of booking objects. */
public class HCIBookingObjGroup {
    private List<HCIBookingObjGroup> bogl = new ArrayList<>();
    private List<HCIBookingObj> bol = new ArrayList<>();
    private String descr;
    private Boolean alt;
    private Integer p;

    public List<HCIBookingObjGroup> getBogl() {
        return bogl;
    }

    public void setBogl(List<HCIBookingObjGroup> bogl) {
        this.bogl = bogl;
    }

    public List<HCIBookingObj> getBol() {
        return bol;
    }

    public void setBol(List<HCIBookingObj> bol) {
        this.bol = bol;
    }

    public String getDescr() {
        return descr;
    }

    public void setDescr(String descr) {
        this.descr = descr;
    }

    public Boolean getAlt() {
        return alt;
    }

    public void setAlt(Boolean alt) {
        this.alt = alt;
    }

    public Integer getP() {
        return p;
    }

    public void setP(Integer p) {
        this.p = p;
    }
}
