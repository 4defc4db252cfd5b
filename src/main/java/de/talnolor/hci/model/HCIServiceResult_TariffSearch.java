package de.talnolor.hci.model;

// HCI interface model: plain data of the JSON requests and results exchanged with the timetable server.
/** Tariffs between two locations. */
public class HCIServiceResult_TariffSearch extends HCIServiceResult {
    private HCITariffResult trfRes;

    public HCITariffResult getTrfRes() {
        return trfRes;
    }

    public void setTrfRes(HCITariffResult trfRes) {
        this.trfRes = trfRes;
    }
}
