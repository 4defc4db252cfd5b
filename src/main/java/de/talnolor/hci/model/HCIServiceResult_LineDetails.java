package de.talnolor.hci.model;

// HCI interface model: plain data of the JSON requests and results exchanged with the timetable server.
/** Details of a line. */
public class HCIServiceResult_LineDetails extends HCIServiceResult {
    private HCILine line;

    public HCILine getLine() {
        return line;
    }

    public void setLine(HCILine line) {
        this.line = line;
    }
}
