package de.talnolor.hci.model;

// HCI interface model: plain data of the JSON requests and results exchanged with the timetable server.
/** A stored user. */
public class HCIServiceResult_SubscrUserDetails extends HCIServiceResult_Subscr {
    private HCISubscrUserDetails details;

    public HCISubscrUserDetails getDetails() {
        return details;
    }

    public void setDetails(HCISubscrUserDetails details) {
        this.details = details;
    }
}
