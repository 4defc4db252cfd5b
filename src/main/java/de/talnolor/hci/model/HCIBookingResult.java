package de.talnolor.hci.model;

// HCI interface model: plain data of the JSON requests and results exchanged with the timetable server.
/** Booking data of a tariff. */
public class HCIBookingResult {
    private HCIBookingObjGroup bog;
    private HCIFareCommon common;
    private String fv;

    public HCIBookingObjGroup getBog() {
        return bog;
    }

    public void setBog(HCIBookingObjGroup bog) {
        this.bog = bog;
    }

    public HCIFareCommon getCommon() {
        return common;
    }

    public void setCommon(HCIFareCommon common) {
        this.common = common;
    }

    public String getFv() {
        return fv;
    }

    public void setFv(String fv) {
        this.fv = fv;
    }
}
