package de.talnolor.hci.model;

// HCI interface model: plain data of the JSON requests and results exchanged with the timetable server.
/** Changes a subscription. */
public class HCIServiceRequest_SubscrUpdate extends HCIServiceRequest_SubscrCreate {
    private Integer subscrId;

    public Integer getSubscrId() {
        return subscrId;
    }

    public void setSubscrId(Integer subscrId) {
        this.subscrId = subscrId;
    }
}
