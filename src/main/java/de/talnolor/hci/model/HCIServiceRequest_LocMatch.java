package de.talnolor.hci.model;

// HCI interface model: plain data of the JSON requests and results exchanged with the timetable server.
/** Location match: finds locations by a name. */
public class HCIServiceRequest_LocMatch extends HCIServiceRequest {
    private HCILocationInput input;

    public HCILocationInput getInput() {
        return input;
    }

    public void setInput(HCILocationInput input) {
        this.input = input;
    }
}
