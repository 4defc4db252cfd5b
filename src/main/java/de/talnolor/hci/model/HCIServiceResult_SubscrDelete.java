package de.talnolor.hci.model;

// HCI interface model: plain data of the JSON requests and results exchanged with the timetable server.
/** Deleted subscription. */
public class HCIServiceResult_SubscrDelete extends HCIServiceResult_Subscr {
    private Integer subscrId;

    public Integer getSubscrId() {
        return subscrId;
    }

    public void setSubscrId(Integer subscrId) {
        this.subscrId = subscrId;
    }
}
