package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

// HCI interface model: plain data of the JSON requests and results exchanged with the timetable server.
/** Journeys (vehicles) in an area. */
public class HCIServiceResult_JourneyGeoPos extends HCIServiceResult {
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
