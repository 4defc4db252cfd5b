package de.talnolor.hci.model;

// HCI interface model: plain data of the JSON requests and results exchanged with the timetable server.
/** A stored subscription. */
public class HCIServiceResult_SubscrDetails extends HCIServiceResult_Subscr {
    private HCISubscrDetails details;

    public HCISubscrDetails getDetails() {
        return details;
    }

    public void setDetails(HCISubscrDetails details) {
        this.details = details;
    }
}
