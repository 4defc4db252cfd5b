package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

// HCI interface model: plain data of the JSON requests and results exchanged with the timetable server.
/** Journeys by name or number. */
public class HCIServiceResult_JourneyMatch extends HCIServiceResult {
    private List<HCIJourney> jnyL = new ArrayList<>();
    private String fpB;
    private String fpE;

    public List<HCIJourney> getJnyL() {
        return jnyL;
    }

    public void setJnyL(List<HCIJourney> jnyL) {
        this.jnyL = jnyL;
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
}
