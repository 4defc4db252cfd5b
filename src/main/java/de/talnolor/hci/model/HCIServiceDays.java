/*
 * Holds two pairs of Integer positions and three strings for the running days of a journey
 * section, and all of them are null until set. The class does no parsing or checking; each getter
 * returns the stored value unchanged.
 */
package de.talnolor.hci.model;

// HCI interface model: plain data of the JSON requests and results exchanged with the timetable server.
/** The days a journey runs, between two stops. */
public class HCIServiceDays {
    /**
     * Integer rather than int, so an absent position reads as null instead of 0; unboxing a null
     * one into an int throws NullPointerException.
     */
    private Integer fLocX;
    private Integer tLocX;
    private Integer fIdx;
    private Integer tIdx;
    /**
     * The three day strings are kept exactly as given, with no format or length check.
     */
    private String sDaysR;
    private String sDaysI;
    private String sDaysB;

    public Integer getFLocX() {
        return fLocX;
    }

    public void setFLocX(Integer fLocX) {
        this.fLocX = fLocX;
    }

    public Integer getTLocX() {
        return tLocX;
    }

    public void setTLocX(Integer tLocX) {
        this.tLocX = tLocX;
    }

    public Integer getFIdx() {
        return fIdx;
    }

    public void setFIdx(Integer fIdx) {
        this.fIdx = fIdx;
    }

    public Integer getTIdx() {
        return tIdx;
    }

    public void setTIdx(Integer tIdx) {
        this.tIdx = tIdx;
    }

    public String getSDaysR() {
        return sDaysR;
    }

    public void setSDaysR(String sDaysR) {
        this.sDaysR = sDaysR;
    }

    public String getSDaysI() {
        return sDaysI;
    }

    public void setSDaysI(String sDaysI) {
        this.sDaysI = sDaysI;
    }

    public String getSDaysB() {
        return sDaysB;
    }

    public void setSDaysB(String sDaysB) {
        this.sDaysB = sDaysB;
    }
}
