package de.talnolor.hci.model;

// HCI interface model: plain data of the JSON requests and results exchanged with the timetable server.
/** Base of subscription results. */
public abstract class HCIServiceResult_Subscr extends HCIServiceResult {
    private HCISubscrResult result = new HCISubscrResult();

    public HCISubscrResult getResult() {
        return result;
    }

    public void setResult(HCISubscrResult result) {
        this.result = result;
    }
}
