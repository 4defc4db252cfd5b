/*
 * Request data for finding journeys by an input string, with either a single date and time or a
 * begin/end range of dates and times, plus an onlyCR flag, journey filters and an extId. Every
 * field except jnyFltrL starts null, and no check ties the single date to the range fields or
 * requires dateB to come before dateE.
 */
package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

// HCI interface model: plain data of the JSON requests and results exchanged with the timetable server.
/** Journeys by name or number. */
public class HCIServiceRequest_JourneyMatch extends HCIServiceRequest {
    private String input;
    private String date;
    private String time;
    private Boolean onlyCR;
    /**
     * dateB/dateE and timeB/timeE are separate strings; nothing here pairs or compares them, so a
     * reversed or half-filled range is accepted.
     */
    private String dateB;
    private String dateE;
    private String timeB;
    private String timeE;
    /**
     * Empty, not null, on a new object; the getter returns the live list, so adding to it changes
     * this request.
     */
    private List<HCIJourneyFilter> jnyFltrL = new ArrayList<>();
    private String extId;

    public String getInput() {
        return input;
    }

    public void setInput(String input) {
        this.input = input;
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

    public Boolean getOnlyCR() {
        return onlyCR;
    }

    public void setOnlyCR(Boolean onlyCR) {
        this.onlyCR = onlyCR;
    }

    public String getDateB() {
        return dateB;
    }

    public void setDateB(String dateB) {
        this.dateB = dateB;
    }

    public String getDateE() {
        return dateE;
    }

    public void setDateE(String dateE) {
        this.dateE = dateE;
    }

    public String getTimeB() {
        return timeB;
    }

    public void setTimeB(String timeB) {
        this.timeB = timeB;
    }

    public String getTimeE() {
        return timeE;
    }

    public void setTimeE(String timeE) {
        this.timeE = timeE;
    }

    public List<HCIJourneyFilter> getJnyFltrL() {
        return jnyFltrL;
    }

    public void setJnyFltrL(List<HCIJourneyFilter> jnyFltrL) {
        this.jnyFltrL = jnyFltrL;
    }

    public String getExtId() {
        return extId;
    }

    /**
     * extId is stored as given, with no check against input.
     */
    public void setExtId(String extId) {
        this.extId = extId;
    }
}
