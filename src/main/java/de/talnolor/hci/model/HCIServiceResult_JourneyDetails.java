package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

// HCI interface model: plain data of the JSON requests and results exchanged with the timetable server.
/** Details of a journey. */
public class HCIServiceResult_JourneyDetails extends HCIServiceResult {
    private HCIJourney journey;
    private String fpB;
    private String fpE;
    private List<HCIMessage> globMsgL = new ArrayList<>();

    public HCIJourney getJourney() {
        return journey;
    }

    public void setJourney(HCIJourney journey) {
        this.journey = journey;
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

    public List<HCIMessage> getGlobMsgL() {
        return globMsgL;
    }

    public void setGlobMsgL(List<HCIMessage> globMsgL) {
        this.globMsgL = globMsgL;
    }
}
