/*
 * Holds one tariff query: departure and arrival locations, travel date and time as strings, a
 * trfCtx string, an HCITariffRequest and a ctxRecon string. All fields start null and are copied
 * in and out unchanged, so the class neither checks that dep and arr are both present nor parses
 * the date and time text.
 */
package de.talnolor.hci.model;

// HCI interface model: plain data of the JSON requests and results exchanged with the timetable server.
/** Tariffs between two locations. */
public class HCIServiceRequest_TariffSearch extends HCIServiceRequest {
    private HCILocation dep;
    private HCILocation arr;
    private String travelDate;
    private String travelTime;
    /**
     * trfCtx and ctxRecon are stored and returned verbatim; nothing in this class reads, builds or
     * checks them.
     */
    private String trfCtx;
    private HCITariffRequest trfReq;
    private String ctxRecon;

    public HCILocation getDep() {
        return dep;
    }

    public void setDep(HCILocation dep) {
        this.dep = dep;
    }

    public HCILocation getArr() {
        return arr;
    }

    public void setArr(HCILocation arr) {
        this.arr = arr;
    }

    public String getTravelDate() {
        return travelDate;
    }

    public void setTravelDate(String travelDate) {
        this.travelDate = travelDate;
    }

    public String getTravelTime() {
        return travelTime;
    }

    public void setTravelTime(String travelTime) {
        this.travelTime = travelTime;
    }

    public String getTrfCtx() {
        return trfCtx;
    }

    public void setTrfCtx(String trfCtx) {
        this.trfCtx = trfCtx;
    }

    public HCITariffRequest getTrfReq() {
        return trfReq;
    }

    public void setTrfReq(HCITariffRequest trfReq) {
        this.trfReq = trfReq;
    }

    public String getCtxRecon() {
        return ctxRecon;
    }

    public void setCtxRecon(String ctxRecon) {
        this.ctxRecon = ctxRecon;
    }
}
