package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

// HCI interface model: plain data of the JSON requests and results exchanged with the timetable server.
/** Events found. */
public class HCIServiceResult_EventSearch extends HCIServiceResult {
    private List<HCIEvent> eventL = new ArrayList<>();

    public List<HCIEvent> getEventL() {
        return eventL;
    }

    public void setEventL(List<HCIEvent> eventL) {
        this.eventL = eventL;
    }
}
