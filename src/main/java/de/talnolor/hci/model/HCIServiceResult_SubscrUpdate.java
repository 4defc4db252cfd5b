package de.talnolor.hci.model;

// HCI interface model: plain data of the JSON requests and results exchanged with the timetable server.
/** Changed subscription. */
public class HCIServiceResult_SubscrUpdate extends HCIServiceResult_Subscr {
    private Integer subscrId;

    public Integer getSubscrId() {
        return subscrId;
    }

    public void setSubscrId(Integer subscrId) {
        this.subscrId = subscrId;
    }
}
