package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

// HCI interface model: plain data of the JSON requests and results exchanged with the timetable server.
/** Texts for sharing a location. */
public class HCIServiceResult_ShareLocation extends HCIServiceResult {
    private List<HCIShareText> texts = new ArrayList<>();

    public List<HCIShareText> getTexts() {
        return texts;
    }

    public void setTexts(List<HCIShareText> texts) {
        this.texts = texts;
    }
}
