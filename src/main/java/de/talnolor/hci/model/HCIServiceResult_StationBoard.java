/*
 * Holds one station-board answer: four string fields kept as raw text and two lists, jnyL and
 * msgL. Both lists start empty and are handed out by reference, so callers see and change the
 * stored lists.
 */
package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

// HCI interface model: plain data of the JSON requests and results exchanged with the timetable server.
/** Departures or arrivals at a stop. */
public class HCIServiceResult_StationBoard extends HCIServiceResult {
    /**
     * type is a free string here, not an enum, so any value that is set is kept without a check.
     */
    private String type;
    private String sTime;
    private String fpB;
    private String fpE;
    private List<HCIJourney> jnyL = new ArrayList<>();
    private List<HCIMessage> msgL = new ArrayList<>();

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSTime() {
        return sTime;
    }

    public void setSTime(String sTime) {
        this.sTime = sTime;
    }

    public String getFpB() {
        return fpB;
    }

    public void setFpB(String fpB) {
        this.fpB = fpB;
    }

    public String getFpE() {
        return fpE;
    }

    public void setFpE(String fpE) {
        this.fpE = fpE;
    }

    public List<HCIJourney> getJnyL() {
        return jnyL;
    }

    /**
     * Replaces the list by reference; passing null replaces the empty default with null.
     */
    public void setJnyL(List<HCIJourney> jnyL) {
        this.jnyL = jnyL;
    }

    public List<HCIMessage> getMsgL() {
        return msgL;
    }

    public void setMsgL(List<HCIMessage> msgL) {
        this.msgL = msgL;
    }
}
