/*
 * Holds one bookable item of a tariff result as a mutable bean: the fare properties, the price,
 * the spatial and temporal validity objects, and a few string and number fields. Each field is
 * read and written through its own getter and setter, with no checks or conversion.
 */
package de.talnolor.hci.model;

// HCI interface model: plain data of the JSON requests and results exchanged with the timetable server.
/** A bookable object. */
public class HCIBookingObj {
    /**
     * No field has a default. Every reference, string and number stays null until it is set, so
     * any reader must allow for null.
     */
    private HCIFareProperties fp;
    private HCIFarePrice prc;
    private HCISpatialFareValidity sv;
    private HCITemporalFareValidity tv;
    private String ct;
    private String ff;
    private String fs;
    /**
     * These are boxed Integer rather than int, so an unset lvl or p stays null instead of reading
     * as 0.
     */
    private Integer lvl;
    private Integer p;
    private String prd;

    public HCIFareProperties getFp() {
        return fp;
    }

    public void setFp(HCIFareProperties fp) {
        this.fp = fp;
    }

    public HCIFarePrice getPrc() {
        return prc;
    }

    public void setPrc(HCIFarePrice prc) {
        this.prc = prc;
    }

    public HCISpatialFareValidity getSv() {
        return sv;
    }

    public void setSv(HCISpatialFareValidity sv) {
        this.sv = sv;
    }

    public HCITemporalFareValidity getTv() {
        return tv;
    }

    public void setTv(HCITemporalFareValidity tv) {
        this.tv = tv;
    }

    public String getCt() {
        return ct;
    }

    public void setCt(String ct) {
        this.ct = ct;
    }

    public String getFf() {
        return ff;
    }

    public void setFf(String ff) {
        this.ff = ff;
    }

    public String getFs() {
        return fs;
    }

    public void setFs(String fs) {
        this.fs = fs;
    }

    public Integer getLvl() {
        return lvl;
    }

    public void setLvl(Integer lvl) {
        this.lvl = lvl;
    }

    public Integer getP() {
        return p;
    }

    public void setP(Integer p) {
        this.p = p;
    }

    public String getPrd() {
        return prd;
    }

    public void setPrd(String prd) {
        this.prd = prd;
    }
}
